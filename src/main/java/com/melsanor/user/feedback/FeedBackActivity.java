/*
 * Feedback form: a text box limited to 200 characters with a live counter, optional images picked
 * from the gallery, and a submit button that hands the work to FeedbackViewModel. Typing updates
 * the counter and enables submit once there is any text. Submit rejects more than 200 characters;
 * otherwise it shows a loading state and sends the text with the FeedbackImage entries. The view
 * model's Boolean result hides the loading state and, on success, clears the form and returns to
 * the previous page two seconds later. A keyboard listener lifts the submit button above the soft
 * keyboard while it is open.
 */
package com.melsanor.user.feedback;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.documentfile.provider.DocumentFile;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.melsanor.commonlib.base.BaseHeadActivity;
import com.melsanor.user.R;
import com.melsanor.user.views.FeedbackImage;

import io.reactivex.disposables.Disposable;
import unnamed.PageNavigator;
import unnamed.SoftKeyBoardHelper;
import unnamed.DpUtil;
import unnamed.AppLogger;

public class FeedBackActivity extends BaseHeadActivity {

    public FeedbackViewModel viewModel;

    public EditText contentEdit;
    public TextView countText;
    public FeedbackImage imageView;
    public Button submitButton;

    @Override
    public String getHeadTitle() {
        return "意见反馈";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feed_back;
    }

    @Override
    public void onContentCreated(View contentView) {
        super.onContentCreated(contentView);

        contentEdit = contentView.findViewById(R.id.feed_back_edit);
        countText = contentView.findViewById(R.id.feed_back_count);
        imageView = contentView.findViewById(R.id.feed_back_image);
        submitButton = contentView.findViewById(R.id.feed_back_button);

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts characters after every edit, so the counter and the enabled state always
                // match the current text.
                int count = s.toString().length();
                updateCountText( count);
                updateSubmitEnabled(count);
            }
        });

        imageView.setOnAddImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openImagePicker();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit is enabled from one character, so the 200 limit is checked here: for
                // example, 201 characters only show a toast and nothing is sent.
                if (contentEdit.getText().length() > 200) {
                    showToast2("字数超过200字");
                } else {
                    showLoading(true, "意见反馈提交中...");

                    viewModel.submitFeedbacks(contentEdit.getText().toString(), imageView.getAllImageEntries());
                }
            }
        });

        // Starts disabled because the field is empty; afterTextChanged turns it on once text
        // appears.
        submitButton.setEnabled(false);

        // Obtained after the click listener is set, which works because the listener reads
        // viewModel only when clicked.
        viewModel = new ViewModelProvider(this).get(FeedbackViewModel.class);
        viewModel.submitLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean success) {
                showLoading(false);

                // True means the view model's request succeeded: the form is reset and leaving the
                // page is scheduled; false leaves the text in place so the user can retry.
                if (success) {
                    showToast2("反馈成功");
                    resetForm();
                } else {
                    showToast2("服务端异常，请稍后重试");
                }
            }
        });

        observeKeyboard();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 matches the request code used in openImagePicker; a cancelled pick, with a result
        // other than RESULT_OK, is ignored.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            AppLogger.debug("FeedBackActivity", "onActivityResult(),  uri = " + uri);

            handleSelectedImage(getApplicationContext(), uri);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }

        // Cancelling stops onFinish from calling back() after this page is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public final void resetForm() {
        contentEdit.getText().clear();
        imageView.clearImages();

        // Waits 2000 ms and ignores the one-second ticks, then goes back; the timer is kept in a
        // field so onDestroy can cancel it.
        countDownTimer = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                PageNavigator.back();
            }
        };
        countDownTimer.start();
    }

    /**
     * Returns the size in bytes through DocumentFile, or -1 when the context or uri is null.
     */
    public final long getFileSize(Context context, Uri uri) {
        if (context != null && uri != null) {
            DocumentFile file = DocumentFile.fromSingleUri(context, uri);

            return file.length();
        }
        return -1;
    }

    public final void handleSelectedImage(Context context, Uri uri) {
        long fileSize = getFileSize(context, uri);
        // 5 * 1024 * 1024 = 5,242,880 bytes, so a 6,000,000-byte image is refused with a toast; a
        // -1 size never trips this check.
        if (fileSize > 5 * 1024 * 1024) {
            showToast2("图片大于5M");
            return;
        }
        imageView.addImage(uri);
    }

    public final void openImagePicker() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // ACTION_PICK over external image media; the chosen uri comes back to onActivityResult
        // under request code 100.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 100);
    }

    public final void updateSubmitEnabled(int len) {
        submitButton.setEnabled(len > 0);
    }

    public final void updateCountText(int len) {
        // Up to 200, the counter uses the hint colour. Above 200, characters 0 to 3 get the
        // warning colour; for counts from 201 to 999 these are the count's digits, so "245/200"
        // tints "245".
        if (len <= 200) {
            countText.setTextColor(getResources().getColor(R.color.feedback_hint_color));
            countText.setText(len + "/200");
        } else {
            String text = len + "/200";
            SpannableString spannableString = new SpannableString(text);
            ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.feedback_warn_color));
            spannableString.setSpan(span, 0, 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            countText.setText(spannableString);
        }
    }

    public CountDownTimer countDownTimer;

    //监听键盘弹出收起事件
    public final void observeKeyboard() {
        final SoftKeyBoardHelper softKeyBoardHelper = new SoftKeyBoardHelper(this);

        softKeyBoardHelper.setOnSoftKeyBoardChangeListener(new SoftKeyBoardHelper.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardHide(int height) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) submitButton.getLayoutParams();
                layoutParams.bottomMargin = DpUtil.dpToPx(FeedBackActivity.this, 40);
                submitButton.setLayoutParams(layoutParams);
            }

            @Override
            public void keyBoardShow(int height) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) submitButton.getLayoutParams();
                // While the keyboard is open, the bottom margin is the reported keyboard height
                // plus 10, lifting the button above it; on hide it returns to 40dp converted to
                // pixels.
                layoutParams.bottomMargin = height + 10;
                submitButton.setLayoutParams(layoutParams);
            }
        });
        softKeyBoardHelper.attach();
    }

    public Disposable disposable;
    /**
     * Thin wrapper over the base showToast, used for every message on this page.
     */
    public final void showToast2(String text) {
        showToast(text);
    }
}
