/*
 * The typed digits live in one StringBuilder, mPassword, which the click handler and
 * updatePassword share; each change to it is followed by updatePassword, so the dots and the
 * enabled state of confirm and delete follow its length. Every key uses this object as its click
 * listener.
 */
package pirate.yukasmarthome.activities.door_lock;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A password entry made of a digit keypad, a delete key and confirm / cancel buttons. The views
 * are built in code. Each digit typed shows as a dot; confirm is enabled once a digit is typed and
 * passes the digits to OnPayListener.onSurePay, cancel calls onCancelPay. Dismissing the dialog
 * that holds the view is left to the listener.
 */
public class PayPasswordView implements View.OnClickListener {

    /**
     * onSurePay only ever receives a non-empty string of the digits 0 to 9, in the order they were
     * typed.
     */
    public interface OnPayListener {
        void onSurePay(String password);

        void onCancelPay();
    }

    private Context mContext;
    private OnPayListener mListener;
    /**
     * Starts empty for each instance; only digit keys append to it, and only the delete key
     * shortens it, one character at a time.
     */
    private StringBuilder mPassword = new StringBuilder();

    private View mView;
    private TextView mPasswordTextView;
    private Button mDeleteButton;
    private Button mCancelButton;
    private Button mSureButton;

    /**
     * Returns a new view each call, so every dialog starts with an empty password.
     */
    public static PayPasswordView getInstance(Context context, OnPayListener listener) {
        return new PayPasswordView(context, listener);
    }

    /**
     * updatePassword must run after createView, since it uses the password text view and the
     * confirm and delete buttons that createView assigns; at the start it shows no dots and
     * disables both buttons.
     */
    private PayPasswordView(Context context, OnPayListener listener) {
        mContext = context;
        mListener = listener;
        mView = createView();
        updatePassword();
    }

    public View getView() {
        return mView;
    }

    private View createView() {
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(16);
        root.setPadding(padding, padding, padding, padding);

        TextView titleTextView = new TextView(mContext);
        titleTextView.setText("请输入门锁密码");
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleTextView.setGravity(Gravity.CENTER);
        root.addView(titleTextView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        mPasswordTextView = new TextView(mContext);
        mPasswordTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        mPasswordTextView.setGravity(Gravity.CENTER);
        mPasswordTextView.setMinHeight(dp(48));
        root.addView(mPasswordTextView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // 1 2 3 / 4 5 6 / 7 8 9 / (empty) 0 delete
        for (int row = 0; row < 3; row++) {
            // row * 3 + column numbers the keys 1 to 9: row 0 gives 1, 2 and 3, and row 2, column
            // 1 gives 7.
            LinearLayout rowLayout = addRow(root);
            for (int column = 1; column <= 3; column++) {
                addDigitButton(rowLayout, String.valueOf(row * 3 + column));
            }
        }
        LinearLayout lastRow = addRow(root);
        // the empty cell is 0 px high: with wrap_content a plain View takes all the height offered
        lastRow.addView(new View(mContext), new LinearLayout.LayoutParams(0, 0, 1));
        addDigitButton(lastRow, "0");
        // Delete and the two action buttons get no tag, so onClick reaches them only through the
        // identity checks.
        mDeleteButton = addButton(lastRow, "删除");

        LinearLayout actionRow = addRow(root);
        mCancelButton = addButton(actionRow, "取消");
        mSureButton = addButton(actionRow, "确定");

        return root;
    }

    private LinearLayout addRow(LinearLayout root) {
        LinearLayout rowLayout = new LinearLayout(mContext);
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(rowLayout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return rowLayout;
    }

    private void addDigitButton(LinearLayout rowLayout, String digit) {
        Button button = addButton(rowLayout, digit);
        // The tag marks a digit key and holds its digit.
        button.setTag(digit);
    }

    private Button addButton(LinearLayout rowLayout, String text) {
        Button button = new Button(mContext);
        button.setText(text);
        button.setOnClickListener(this);
        rowLayout.addView(button, cellParams());
        return button;
    }

    /**
     * Width 0 with weight 1 splits the row evenly among its cells, so each of the three keys gets
     * a third of the width.
     */
    private LinearLayout.LayoutParams cellParams() {
        return new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
    }

    /**
     * Converts dp to pixels, rounding to nearest: with density 1.5, dp(48) is (int) 72.5, which is
     * 72.
     */
    private int dp(int value) {
        return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    private void updatePassword() {
        StringBuilder dots = new StringBuilder();
        // One dot per stored digit, so the digits themselves never appear on screen.
        for (int i = 0; i < mPassword.length(); i++) {
            dots.append('●');
        }
        mPasswordTextView.setText(dots.toString());
        mSureButton.setEnabled(mPassword.length() > 0);
        mDeleteButton.setEnabled(mPassword.length() > 0);
    }

    @Override
    public void onClick(View v) {
        // Checked first: only digit keys carry a String tag, so any other view falls through to
        // the identity checks below.
        if (v.getTag() instanceof String) {
            mPassword.append((String) v.getTag());
            updatePassword();
        } else if (v == mDeleteButton) {
            // Deleting from an empty password does nothing and skips the refresh.
            if (mPassword.length() > 0) {
                mPassword.deleteCharAt(mPassword.length() - 1);
                updatePassword();
            }
        } else if (v == mCancelButton) {
            if (mListener != null) {
                mListener.onCancelPay();
            }
        } else if (v == mSureButton) {
            // An empty password never reaches the listener; the digits are not cleared after the
            // call, so a second confirm sends the same string.
            if (mPassword.length() > 0) {
                if (mListener != null) {
                    mListener.onSurePay(mPassword.toString());
                }
            }
        }
    }
}
