/*
 * Shows a dialog for typing a comment, with hint and length limit taken from its arguments and the
 * soft keyboard forced open on the input. Submit refuses empty or over-long text, escapes it, and
 * passes it to commentCallBack in the WebView of the last page from
 * MainActivity.getCommonFragments, then dismisses; a tap on the background layout dismisses
 * without sending. The host activity must be MainActivity, and onCreate reads the arguments before
 * onCreateView applies the hint.
 */
package com.weldalia.senyou.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.weldalia.senyou.R;
import com.weldalia.senyou.activity.MainActivity;

import java.util.List;

/**
 * 用于编辑评论内容的输入框
 */
@SuppressLint("ValidFragment")
public class CustomDialogFragment extends DialogFragment {

    private Button mBtnSubmit;
    private EditText mEditTextComment;
    private LinearLayout ll_background_dialog;
    private String mHint;
    /**
     * Read from arguments; a missing key reads as 0, which makes every non-empty comment fail the
     * length check.
     */
    private int mMaxLength;
    private Context mContext;

    /**
     * 系统重建（如旋转屏幕）时使用
     */
    public CustomDialogFragment() {
    }

    /**
     * Hint and limit go into the arguments, so they outlive a rebuild. The dialog must be shown
     * in MainActivity, since submit casts its activity to reach the page list.
     */
    public CustomDialogFragment(Context context, String hint, int maxLength) {
        Bundle args = new Bundle();
        args.putString("hint", hint);
        args.putInt("maxLength", maxLength);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This activity is later cast to MainActivity and Activity in the submit handler.
        mContext = getActivity();
        mHint = getArguments().getString("hint");
        mMaxLength = getArguments().getInt("maxLength");
        // setStyle only takes effect before the dialog is created, which is why it is called in
        // onCreate.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Holo_Light_DialogWhenLarge_NoActionBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.comment_popupwindow, null);
        // The window's own background is cleared so only the inflated layout is drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initView(rootView);
        initEvent();
        return rootView;
    }

    private void initView(View rootView) {
        mEditTextComment = rootView.findViewById(R.id.comment);
        mEditTextComment.setFocusable(true);
        mEditTextComment.setFocusableInTouchMode(true);
        mEditTextComment.requestFocus();
        mEditTextComment.setHint(mHint);
        //设置软键盘自动弹出
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        mBtnSubmit = rootView.findViewById(R.id.submit_comment);
        ll_background_dialog = rootView.findViewById(R.id.ll_background_dialog);
    }

    private void initEvent() {
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String comment = mEditTextComment.getText().toString();

                // Length counts Java chars: with maxLength 140 a 140-char comment passes and a
                // 141-char one is refused.
                if (comment.length() == 0) {
                    Toast.makeText(getActivity(), "内容不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (comment.length() > mMaxLength) {
                    Toast.makeText(getActivity(), "长度不能超过" + mMaxLength + "个字符", Toast.LENGTH_SHORT).show();
                    return;
                }

                //转义后再放入 JS 字符串字面量
                final String escapedComment = comment.replace("\\", "\\\\").replace("'", "\\'")
                        .replace("\n", "\\n").replace("\r", "\\r");

                // The last fragment is cast to CommonWebFragment, so it must be one; a null or
                // empty list ends the click with the dialog still open.
                List<Fragment> fragments = ((MainActivity) mContext).getCommonFragments();
                if (fragments == null || fragments.size() == 0) {
                    return;
                }
                final CommonWebFragment webFragment = (CommonWebFragment) fragments.get(fragments.size() - 1);
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // evaluateJavascript runs the text as given; a javascript: URL would
                        // percent-decode it first.
                        webFragment.getWebView().evaluateJavascript("commentCallBack('" + escapedComment + "');", null);
                        // Dismissal follows the script call, so the dialog closes only after a
                        // target fragment was found.
                        dismiss();
                    }
                });
            }
        });

        ll_background_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without sending the comment.
                dismiss();
            }
        });
    }
}
