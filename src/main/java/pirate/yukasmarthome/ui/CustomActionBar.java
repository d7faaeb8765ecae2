/*
 * Compound title bar that inflates its own layout and sets up the title, an optional operation
 * text and an optional back button from XML attributes once, in the constructor. Later, callers
 * can only attach click listeners and replace the title text. Attributes are not read again, so
 * changing visibility or styling afterwards needs direct access to the child views.
 */
package pirate.yukasmarthome.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pirate.yukasmarthome.R;

public class CustomActionBar extends RelativeLayout {
    private ImageButton backBtn;
    private TextView titleTextView;
    private TextView operationTextView;

    private final String TAG = "CustomActionBar";

    public CustomActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attaching to this RelativeLayout makes the inflated children its own, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.custom_action_bar, this, true);
        // Runs after the super constructor, so it replaces any android:id given to this view in
        // XML.
        setId(R.id.action_bar);
        backBtn = (ImageButton) findViewById(R.id.btn_action_bar_back);
        titleTextView = (TextView) findViewById(R.id.tv_action_bar_title);
        operationTextView = (TextView) findViewById(R.id.tv_action_bar_operation);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomActionBar);

        String title = typedArray.getString(R.styleable.CustomActionBar_barTitle);
        int titleColor = typedArray.getColor(R.styleable.CustomActionBar_barTitleColor, Color.BLACK);
        // getDimension returns pixels already converted from the unit used in XML, as a float.
        float titleSize = typedArray.getDimension(R.styleable.CustomActionBar_barTitleSize,
                getResources().getDimension(R.dimen.font_size_standard));
        if (title != null) {
            titleTextView.setText(title);
        }
        titleTextView.setTextColor(titleColor);
        // COMPLEX_UNIT_PX is needed because the size is already in pixels; the default sp unit
        // would scale it a second time.
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);

        boolean operation = typedArray.getBoolean(R.styleable.CustomActionBar_showOperation, false);
        // The operation text is hidden unless showOperation is true, and its text, color and size
        // are read only in that case.
        if (operation) {
            operationTextView.setVisibility(VISIBLE);
            String operationText = typedArray.getString(R.styleable.CustomActionBar_operationText);
            int operationColor = typedArray.getColor(R.styleable.CustomActionBar_operationTextColor,
                    getResources().getColor(R.color.action_bar_blue));
            // Unlike the title, this size is rounded to whole pixels.
            int operationTextSize = typedArray.getDimensionPixelSize(R.styleable.CustomActionBar_operationTextSize,
                    getResources().getDimensionPixelSize(R.dimen.font_size_standard));
            if (operationText != null) {
                operationTextView.setText(operationText);
            }
            operationTextView.setTextColor(operationColor);
            operationTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, operationTextSize);
        } else {
            // INVISIBLE rather than GONE keeps the view's space, so the layout around it does not
            // shift.
            operationTextView.setVisibility(INVISIBLE);
        }

        boolean backArrow = typedArray.getBoolean(R.styleable.CustomActionBar_showBackArrow, false);
        if (backArrow) {
            backBtn.setVisibility(VISIBLE);
        } else {
            backBtn.setVisibility(INVISIBLE);
        }

        // Must come after every attribute read; the TypedArray is not usable once recycled.
        typedArray.recycle();

    }

    public void setBackBtnOnClickListener(View.OnClickListener l) {
        // The back button has no handler of its own, so clicking it does nothing until a listener
        // is set.
        backBtn.setOnClickListener(l);
    }

    public void setOperationTextViewOnClickListener(View.OnClickListener l) {
        operationTextView.setOnClickListener(l);
    }

    public void setTitleText(String title) {
        titleTextView.setText(title);
    }
}
