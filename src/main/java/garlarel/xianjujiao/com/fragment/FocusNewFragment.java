/*
 * Fragment that shows two tabbed news lists, each filled page by page through xUtils HTTP GET
 * requests, plus a calendar panel that replaces the first tab's list with past entries fetched by
 * a POSTed date. Each request callback writes the parsed response into a shared field, and
 * onFinished then merges it into the list the adapter shows and notifies the adapter. Pull-down
 * resets the active tab to page 1, and pull-up asks for the next page using per-tab counters.
 * Views must be bound before initView runs, because initView already fires the first request,
 * which drives the status view.
 */
package garlarel.xianjujiao.com.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.classic.common.MultipleStatusView;
import com.google.gson.Gson;
import com.othershe.calendarview.bean.DateBean;
import com.othershe.calendarview.listener.OnMultiChooseListener;
import com.othershe.calendarview.listener.OnPagerChangeListener;
import com.othershe.calendarview.listener.OnSingleChooseListener;
import com.othershe.calendarview.weiget.CalendarView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import garlarel.xianjujiao.com.R;
import garlarel.xianjujiao.com.activity.AudioNewsDetailActivity;
import garlarel.xianjujiao.com.activity.NewVideoNewsDetail;
import garlarel.xianjujiao.com.activity.WordNewsDetailActivity;
import garlarel.xianjujiao.com.adapter.FocusWenZhengAdapter;
import garlarel.xianjujiao.com.adapter.FocusZhuiZongAdapter;
import garlarel.xianjujiao.com.entity.FocusHeaderData;
import garlarel.xianjujiao.com.entity.FocusNewsData;
import garlarel.xianjujiao.com.utils.JsonUtils;
import garlarel.xianjujiao.com.view.MyListView;
import garlarel.xianjujiao.com.view.PullToRefreshView;

//聚焦保存在HeaderData中，追踪保存在NewsData中
public class FocusNewFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener,PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener{
    /**
     * Assigned by the generated ViewBinder during ButterKnife.bind, not by findViewById.
     */
    @Bind(R.id.focus_msv)
    MultipleStatusView multipleStatusView;
    @Bind(R.id.pull_to_refresh)
    PullToRefreshView pullToRefreshView;
    private final String TAG = "NewsFragment";
    private View view;
    private TextView title;
    private MyListView lv_focus, lv_zhuizong;
    private FocusWenZhengAdapter wenZhengAdapter;
    private LinearLayout ll_ask_government, ll_trace, ll_past;
    private TextView tv_ask_government, tv_trace, tv_past;
    private View view_ask_government, view_tract, view_past;

    private FocusZhuiZongAdapter zhuiZongAdapter;
    private ArrayList<FocusNewsData.FocusNews> zhuizong_list;

    private List<FocusHeaderData.FocusShuffling> focusShufflingList;//聚焦-轮播图信息

    private FocusNewsData focusNewsData;//聚焦-新闻信息
    private FocusHeaderData focusHeaderData;

    private List<FocusNewsData.FocusNews> allFocusNewsList = new ArrayList<>();
    private List<FocusNewsData.FocusNews> newFocusNewsList;

    /**
     * One-based page counters, one per tab; a failed request steps its counter back so the same
     * page is asked for again.
     */
    private int page_wenzheng = 1, page_zhuizong = 1;
    private boolean is_zhuizong = false;//记录当前是文政还是追踪
    private boolean is_wenzheng_first = true;//记录是不是第一次进入问政
    private boolean is_zhuizong_first = true;//记录是不是第一次进入追踪
    private boolean is_wangqi = false;//记录问政列表显示的是不是往期数据

    private TextView cancel, ok;
    private LinearLayout ll_data;

    private TextView now_date;
    private ImageView iv_last_month, iv_next_month;
    private CalendarView calendarView;
    /**
     * Date string sent for past entries, with dash-separated parts and no zero padding.
     */
    private String choose_time ="";

    //新闻详情页的标志位
    private final static int WORD_NEWS = 1;//文章
    private final static int AUDIO_NEWS = 2;//音频
    private final static int VIDEO_NEWS = 3;//视频

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment host attaches the returned view itself.
        view = inflater.inflate(R.layout.fragment_focus_new, container, false);
        // Must precede initView and OnInitListener: the first request calls multipleStatusView,
        // and listener setup uses pullToRefreshView.
        ButterKnife.bind(this, view);
        initView();
        OnInitListener();
        return view;
    }


    private void initView() {
        title = (TextView) view.findViewById(R.id.title);
        lv_focus = (MyListView) view.findViewById(R.id.lv_focus);
        lv_zhuizong = (MyListView) view.findViewById(R.id.lv_zhuizong);
        ll_ask_government = (LinearLayout) view.findViewById(R.id.ll_ask_government);
        ll_trace = (LinearLayout) view.findViewById(R.id.ll_trace);
        ll_past = (LinearLayout) view.findViewById(R.id.ll_past);
        tv_ask_government = (TextView) view.findViewById(R.id.tv_ask_government);
        tv_trace = (TextView) view.findViewById(R.id.tv_trace);
        tv_past = (TextView) view.findViewById(R.id.tv_past);
        view_ask_government = view.findViewById(R.id.view_ask_government);
        view_tract = view.findViewById(R.id.view_tract);
        view_past = view.findViewById(R.id.view_past);

        ll_data = (LinearLayout) view.findViewById(R.id.ll_data);
        cancel = (TextView) view.findViewById(R.id.tv_cancel);
        ok = (TextView) view.findViewById(R.id.tv_ok);
        iv_last_month = (ImageView) view.findViewById(R.id.iv_last_month);
        iv_next_month = (ImageView) view.findViewById(R.id.iv_next_month);
        calendarView = (CalendarView) view.findViewById(R.id.calendar);
        now_date = (TextView) view.findViewById(R.id.title_data);
        title.setText("聚焦");
        tv_ask_government.setTextColor(getResources().getColor(R.color.base_color));
        view_ask_government.setBackgroundColor(getResources().getColor(R.color.base_color));
        view_ask_government.setVisibility(View.VISIBLE);

        focusShufflingList = new ArrayList<>();
        // The request callbacks mutate focusShufflingList in place and then notify this adapter,
        // so the same list object must stay in use.
        wenZhengAdapter = new FocusWenZhengAdapter(getActivity(), focusShufflingList);
        lv_focus.setAdapter(wenZhengAdapter);

        zhuizong_list = new ArrayList<FocusNewsData.FocusNews>();
        zhuiZongAdapter = new FocusZhuiZongAdapter(getActivity(), zhuizong_list);
        lv_zhuizong.setAdapter(zhuiZongAdapter);
        //加载问政数据
        requesWenZhengFromSever(page_wenzheng);
        is_wenzheng_first = false;

    }


    /**
     * Wires every click, item and refresh listener to this fragment and seeds the calendar, the
     * header text and choose_time with today's date.
     */
    private void OnInitListener() {
        lv_zhuizong.setOnItemClickListener(this);
        lv_focus.setOnItemClickListener(this);
        ll_ask_government.setOnClickListener(this);
        ll_trace.setOnClickListener(this);
        ll_past.setOnClickListener(this);
        pullToRefreshView.setOnFooterRefreshListener(this);
        pullToRefreshView.setOnHeaderRefreshListener(this);
        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);
        iv_last_month.setOnClickListener(this);
        iv_next_month.setOnClickListener(this);

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so the first month (index 0) becomes 1 here and in every
        // string built from it.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        now_date.setText(year+"年"+month+"月");
        // Gives choose_time a value before any calendar tap, so the OK button always has a date to
        // send.
        choose_time=year+"-"+month+"-"+day;
        // The calendar takes dot-separated year.month for its first page and year.month.day for
        // the preselected day.
        calendarView.setInitDate(year+"."+month).setSingleDate(year+"."+month+"."+day).init();

        calendarView.setOnSingleChooseListener(new OnSingleChooseListener() {
            @Override
            public void onSingleChoose(View v, DateBean date) {
                // The first three entries of the chosen date's solar array are joined with dashes,
                // matching the shape built at startup.
                choose_time = date.getSolar()[0]+"-"+date.getSolar()[1]+"-"+date.getSolar()[2];
                Log.e("TIME-----------", date.getSolar().toString());
            }
        });
        calendarView.setOnMultiChooseListener(new OnMultiChooseListener() {
            @Override
            public void onMultiChoose(View v, DateBean date, boolean isClick) {
                choose_time = date.getSolar().toString();
                Log.e("TIME-----------", date.getSolar().toString());
            }
        });

        calendarView.setOnPagerChangeListener(new OnPagerChangeListener() {
            @Override
            public void onPagerChanged(final int[] date) {
                // Keeps the header text in step with the calendar page shown, whether the page
                // changed by swipe or by the arrow buttons.
                now_date.setText(date[0]+"年"+date[1]+"月");
            }
        });
    }


    //追踪的数据
    private void requestZhuiZongFromSever(final int page_num) {
        // The loading state stays until onSuccess or onError switches the status view back to
        // content.
        multipleStatusView.showLoading();
        // The page number is substituted into the query string.
        String url = String.format("http://api.example/api/jujiao/getModuleNews?page=%s", page_num);
        Log.e("debug", url);
        RequestParams requestParams = new RequestParams(url);
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("debug", result);
                multipleStatusView.showContent();
                // The parsed data is only stored here; onFinished reads this field and decides
                // whether to append, clear or show the empty view.
                focusNewsData = JsonUtils.parseFocusNewsData(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                //失败的一页不再追加上一页的数据，再上拉时重新加载这一页
                focusNewsData = null;
                // Example: a pull-up raises page_zhuizong from 2 to 3, the request fails, the
                // counter drops back to 2, and the next pull-up asks for page 3 again.
                page_zhuizong = page_num - 1;
                multipleStatusView.showContent();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // A non-empty result is appended, and page 1 first clears the list so a pull-down
                // replaces rather than duplicates rows.
                if (focusNewsData != null && focusNewsData.news.size() > 0) {
                    if (page_num == 1) {
                        zhuizong_list.clear();
                    }
                    zhuizong_list.addAll(focusNewsData.news);
                }
                //如果加载到最后没有数据了，不应该接着显示空布局
                else {
                    // An empty result only clears the list and shows the empty view on page 1; an
                    // empty later page leaves the rows already loaded.
                    if (page_num == 1) {
                        zhuizong_list.clear();
                        multipleStatusView.showEmpty();
                    }
                }
                zhuiZongAdapter.notifyDataSetChanged();
            }
        });
    }


    //聚焦-问政的数据
    private void requesWenZhengFromSever(final int page_num) {
        // Same flow as the second tab's loader, but the response is parsed with Gson into
        // focusHeaderData and merged into focusShufflingList.
        multipleStatusView.showLoading();
        String url = String.format("http://api.example/api/jujiao/getLunboList?page=%s", page_num);
        Log.e("debug", url);
        RequestParams requestParams = new RequestParams(url);
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("debug", result);
                multipleStatusView.showContent();
                Gson gson = new Gson();
                focusHeaderData = gson.fromJson(result, FocusHeaderData.class);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                //失败的一页不再追加上一页的数据，再上拉时重新加载这一页
                focusHeaderData = null;
                // Steps the counter back as in the second tab, so the failed page is requested
                // again on the next pull-up.
                page_wenzheng = page_num - 1;
                multipleStatusView.showContent();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                if (focusHeaderData != null && focusHeaderData.list.size() > 0) {
                    if (page_num == 1) {
                        focusShufflingList.clear();
                    }
                    focusShufflingList.addAll(focusHeaderData.list);
                } else {
                    if (page_num == 1) {
                        focusShufflingList.clear();
                        multipleStatusView.showEmpty();
                    }
                }
                wenZhengAdapter.notifyDataSetChanged();
            }
        });
    }


    //往期文政数据
    private void requesWZWangQiFromSever(String date) {
        multipleStatusView.showLoading();
        String url = String.format("http://api.example/api/jujiao/wangqiList");
        // The date goes in a POST body parameter named time; no page number is sent.
        RequestParams requestParams = new RequestParams("http://api.example/api/jujiao/wangqiList");
        requestParams.addBodyParameter("time",date);
        Log.e("debug", url+date);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("debug", result);
                multipleStatusView.showContent();
                Gson gson = new Gson();
                focusHeaderData = gson.fromJson(result, FocusHeaderData.class);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // No counter to restore here, because this list is not paged.
                focusHeaderData = null;
                multipleStatusView.showContent();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Cleared on every finish, so a failed or empty response leaves the list empty and
                // shows the empty view.
                focusShufflingList.clear();
                if (focusHeaderData != null && focusHeaderData.list.size() > 0) {
                    focusShufflingList.addAll(focusHeaderData.list);
                } else {
                    multipleStatusView.showEmpty();
                }
                wenZhengAdapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * Pull-up loads the next page for the visible tab; while the first tab shows past entries
     * nothing is requested, so those rows are never mixed with normal pages.
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        if (is_zhuizong) {
            page_zhuizong = page_zhuizong + 1;
            requestZhuiZongFromSever(page_zhuizong);
        } else if (!is_wangqi) {
            page_wenzheng = page_wenzheng + 1;
            requesWenZhengFromSever(page_wenzheng);
        }
        // The refresh indicator is dismissed as soon as the request is issued; the list changes
        // later, when onFinished runs.
        pullToRefreshView.onFooterRefreshComplete();
    }


    /**
     * Pull-down always reloads page 1 of the visible tab.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        if (is_zhuizong) {
            page_zhuizong = 1;
            requestZhuiZongFromSever(page_zhuizong);
        } else {
            // On the first tab this also leaves past mode, so later pull-ups page normally again.
            is_wangqi = false;
            page_wenzheng = 1;
            requesWenZhengFromSever(page_wenzheng);
        }
        pullToRefreshView.onHeaderRefreshComplete();
    }


    /**
     * Listener for the tab headers, the past-data panel and its buttons, and the calendar arrows,
     * told apart by comparing view identity.
     */
    @Override
    public void onClick(View v) {
        // Selecting the first tab highlights its label and underline, greys the other tab and
        // swaps which list is visible.
        if (v == ll_ask_government) {
            is_zhuizong = false;
            tv_trace.setTextColor(getResources().getColor(R.color.black));
            view_tract.setVisibility(View.INVISIBLE);
            tv_ask_government.setTextColor(getResources().getColor(R.color.base_color));
            view_ask_government.setBackgroundColor(getResources().getColor(R.color.base_color));
            view_ask_government.setVisibility(View.VISIBLE);
            lv_focus.setVisibility(View.VISIBLE);
            lv_zhuizong.setVisibility(View.GONE);

            // Only fetches if no load has happened yet, which after initView is never the case;
            // the current page counter is kept.
            if (is_wenzheng_first) {
                requesWenZhengFromSever(page_wenzheng);
                is_wenzheng_first = false;
            }

        } else if (v == ll_trace) {
            is_zhuizong = true;
            tv_ask_government.setTextColor(getResources().getColor(R.color.black));
            view_ask_government.setVisibility(View.INVISIBLE);
            tv_trace.setTextColor(getResources().getColor(R.color.base_color));
            view_tract.setBackgroundColor(getResources().getColor(R.color.base_color));
            view_tract.setVisibility(View.VISIBLE);
            lv_focus.setVisibility(View.GONE);
            lv_zhuizong.setVisibility(View.VISIBLE);
            // The second tab loads its first page only on the first visit; later visits keep the
            // rows already shown.
            if (is_zhuizong_first) {
                requestZhuiZongFromSever(page_zhuizong);
                is_zhuizong_first = false;
            }
        } else if (v == ll_past) {
            // Shows the calendar panel without changing the active tab or its data.
            ll_data.setVisibility(View.VISIBLE);
        } else if (v == ok) {
            //按所选日期加载往期数据
            if(!choose_time.isEmpty()){
                requesWZWangQiFromSever(choose_time);
                // Set after the request is started so pull-ups stop appending normal pages onto
                // the past list.
                is_wangqi = true;
            }
            // Past entries show in the first tab's list, so confirming a date also switches the UI
            // to that tab and hides the panel.
            is_zhuizong = false;
            tv_trace.setTextColor(getResources().getColor(R.color.black));
            view_tract.setVisibility(View.INVISIBLE);
            tv_ask_government.setTextColor(getResources().getColor(R.color.base_color));
            view_ask_government.setBackgroundColor(getResources().getColor(R.color.base_color));
            view_ask_government.setVisibility(View.VISIBLE);
            lv_focus.setVisibility(View.VISIBLE);
            lv_zhuizong.setVisibility(View.GONE);
            ll_data.setVisibility(View.GONE);
        } else if (v == cancel) {
            ll_data.setVisibility(View.GONE);
        }else if(v == iv_last_month){
            // The arrows move the calendar by one month, which triggers onPagerChanged and updates
            // the header text.
            calendarView.lastMonth();
        }
        else if(v == iv_next_month){
            calendarView.nextMonth();
        }
    }

    /**
     * Opens a detail screen for the tapped row of whichever list is visible, passing its news_id
     * and thumbUrl in a Bundle.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (is_zhuizong) {
            if (zhuizong_list.size() > 0) {
                // Position indexes straight into the backing list, which the adapter shows one row
                // per entry in the same order.
                FocusNewsData.FocusNews focusNews = zhuizong_list.get(position);
                Intent intent = null;
                Bundle bundle = new Bundle();
                bundle.putString("news_id", focusNews.news_id);
                bundle.putString("thumbUrl", focusNews.thumb_image);
                // Type codes 1, 2 and 3 pick the article, audio or video detail screen; every
                // other code leaves intent unset and returns before it is used.
                switch (focusNews.type) {
                    case WORD_NEWS:
                        intent = new Intent(getActivity(), WordNewsDetailActivity.class);
                        break;
                    case AUDIO_NEWS:
                        intent = new Intent(getActivity(), AudioNewsDetailActivity.class);
                        break;
                    case VIDEO_NEWS:
                        intent = new Intent(getActivity(), NewVideoNewsDetail.class);
                        break;
                    default:
                        // no page for another type: the tap opens nothing
                        return;
                }
                intent.putExtras(bundle);
                startActivity(intent);
            }

        } else {
            // Same mapping for the first tab's entries, including past entries loaded by date,
            // since they share focusShufflingList.
            if (focusShufflingList.size() > 0) {
                FocusHeaderData.FocusShuffling focusShuffling = focusShufflingList.get(position);
                Intent intent = null;
                Bundle bundle = new Bundle();
                bundle.putString("news_id", focusShuffling.news_id);
                bundle.putString("thumbUrl", focusShuffling.thumb_image);
                switch (focusShuffling.type) {
                    case WORD_NEWS:
                        intent = new Intent(getActivity(), WordNewsDetailActivity.class);
                        break;
                    case AUDIO_NEWS:
                        intent = new Intent(getActivity(), AudioNewsDetailActivity.class);
                        break;
                    case VIDEO_NEWS:
                        intent = new Intent(getActivity(), NewVideoNewsDetail.class);
                        break;
                    default:
                        // no page for another type: the tap opens nothing
                        return;
                }
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }
}
