package garlarel.xianjujiao.com.activity;

import android.os.Bundle;

import garlarel.xianjujiao.com.fragment.FocusNewFragment;

public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new FocusNewFragment())
                    .commit();
        }
    }
}
