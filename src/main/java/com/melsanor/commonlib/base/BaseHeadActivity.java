/*
 * Builds every page from one shared frame. onCreate installs the head layout, sets the title and
 * the return, then inflates the subclass's layout into the content area and passes it to
 * onContentCreated. The loading views are looked up in onCreate, so showLoading works only after
 * it has run.
 */
package com.melsanor.commonlib.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.melsanor.commonlib.R;

/**
 * A page with a head (its title and a return) above its content, which is inflated from
 * getLayoutId() and handed to onContentCreated. It has a loading indicator and toasts.
 */
public abstract class BaseHeadActivity extends BaseActivity {

    private View loading;
    private TextView loadingText;

    public abstract int getLayoutId();

    public abstract String getHeadTitle();

    public void onContentCreated(View contentView) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super runs first so the page is stacked and its routed parameters are injected before
        // getHeadTitle and getLayoutId read them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_head);
        ((TextView) findViewById(R.id.head_title)).setText(getHeadTitle());
        findViewById(R.id.head_return).setOnClickListener(v -> finish());
        loading = findViewById(R.id.head_loading);
        loadingText = findViewById(R.id.head_loading_text);
        ViewGroup content = findViewById(R.id.head_content);
        // With attachToRoot true, inflate returns the content container itself, not the root view
        // of the subclass's layout.
        onContentCreated(LayoutInflater.from(this).inflate(getLayoutId(), content, true));
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showLoading(boolean show, String text) {
        loadingText.setText(text);
        loading.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showLoading(boolean show) {
        // A null text shows an empty label.
        showLoading(show, null);
    }
}
