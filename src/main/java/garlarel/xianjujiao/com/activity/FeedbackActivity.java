/*
 * Lets a member write feedback of up to 200 characters and post it together with the member id
 * stored in preferences. ButterKnife.bind must run in onCreate before initEditText and
 * initToolbar, because both use the bound views. A text watcher keeps a remaining-character
 * counter current and trims input that goes past the limit. The clear and upload buttons reach
 * clearContent and uploadFeedback through the binder's click handlers.
 */
package garlarel.xianjujiao.com.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import garlarel.xianjujiao.com.R;
import garlarel.xianjujiao.com.utils.SPUtils;
import garlarel.xianjujiao.com.utils.ToastUtil;
import garlarel.xianjujiao.com.utils.UiUtils;

public class FeedbackActivity extends BaseActivity {

    @Bind(R.id.tv_count)
    TextView wordCountView;
    @Bind(R.id.tv_upload)
    TextView uploadView;
    @Bind(R.id.tv_clear)
    TextView clearView;
    @Bind(R.id.et_feedback)
    EditText feedbackInput;
    @Bind(R.id.iv_back)
    ImageView backButton;
    @Bind(R.id.title)
    TextView titleView;

    /**
     * Compared against the full text length, so it limits characters, not words.
     */
    private int MAX_WORD_NUM = 200;
    private String memberId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ButterKnife.bind(this);

        // memberId is read once here and reused for every upload from this page.
        initDataS();
        initEditText();
        initToolbar();
    }

    private void initEditText() {
        feedbackInput.addTextChangedListener(new TextWatcher() {
            // Set in onTextChanged, which runs before afterTextChanged, so it holds the text being
            // checked below.
            private CharSequence enteredText;
            private int selectionStart;
            private int selectionEnd;

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                enteredText = s;
            }

            public void afterTextChanged(Editable s) {
                // For example, 150 characters gives 200 - 150 = 50 remaining.
                int remainingNum = MAX_WORD_NUM - s.length();
                wordCountView.setText(getString(R.string.remaining_word_num, remainingNum));
                selectionStart = feedbackInput.getSelectionStart();
                selectionEnd = feedbackInput.getSelectionEnd();
                // Past the limit, the span from one before the selection start to the selection
                // end is deleted, and the trimmed text is set back into the field.
                if (enteredText.length() > MAX_WORD_NUM) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int newSelection = selectionEnd;
                    feedbackInput.setText(s);
                    feedbackInput.setSelection(newSelection); //reset cursor position
                }
            }
        });
    }

    private void initDataS() {
        memberId = (String) SPUtils.get(UiUtils.getContext(), "member_id", "");
    }


    private void initToolbar() {
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleView.setText("我的反馈");
    }

    @OnClick(R.id.tv_clear)
    void clearContent() {
        // Setting empty text fires the watcher, which resets the counter to the full limit.
        feedbackInput.setText("");
        feedbackInput.setHint(R.string.please_input_your_advise);
    }

    @OnClick(R.id.tv_upload)
    void uploadFeedback() {
        String feedbackContent = feedbackInput.getText().toString();
        // Only a completely empty string is rejected; whitespace-only input is still posted.
        if (feedbackContent.equals("")) {
            ToastUtil.showShort(UiUtils.getContext(), "反馈内容不能为空");
        } else {
            // The member id and the text are sent as POST body parameters.
            RequestParams params = new RequestParams("http://news.example/api/member/suggestionPost");
            params.addBodyParameter("member_id", memberId);
            params.addBodyParameter("suggest", feedbackContent);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    Log.e("debug", "----->" + result);
                    if (result != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int status = jsonObject.getInt("status");
                            // Only status 1000 counts as success, giving a toast and closing the
                            // page; any other status leaves the page open with no message.
                            switch (status) {
                                case 1000:
                                    ToastUtil.showShort(UiUtils.getContext(), "反馈成功");
                                    finish();
                                    break;
                            }
                        } catch (JSONException e) {
                            // A body that is not JSON, or has no integer status, is only logged.
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });


        }
    }
}
