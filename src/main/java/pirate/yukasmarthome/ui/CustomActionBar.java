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

/**
 * Action bar configured from XML attributes, with a back button, a title and an optional operation
 * text.
 */
public class CustomActionBar extends RelativeLayout {
    private ImageButton backBtn;
    private TextView titleTextView;
    private TextView operationTextView;

    private final String TAG = "CustomActionBar";

    public CustomActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating with attach=true makes this layout the parent, so findViewById below can find
        // the children.
        LayoutInflater.from(context).inflate(R.layout.custom_action_bar, this, true);
        setId(R.id.action_bar);
        backBtn = (ImageButton) findViewById(R.id.btn_action_bar_back);
        titleTextView = (TextView) findViewById(R.id.tv_action_bar_title);
        operationTextView = (TextView) findViewById(R.id.tv_action_bar_operation);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomActionBar);

        // attribute indices within the CustomActionBar styleable
        String title = typedArray.getString(0);
        int titleColor = typedArray.getColor(1, Color.BLACK);
        // getDimension returns pixels, which is why the size is applied with COMPLEX_UNIT_PX.
        float titleSize = typedArray.getDimension(2,
                getResources().getDimension(R.dimen.font_size_standard));
        if (title != null) {
            titleTextView.setText(title);
        }
        titleTextView.setTextColor(titleColor);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);

        // The operation text attributes are read only when this flag is true; otherwise they are
        // ignored.
        boolean operation = typedArray.getBoolean(7, false);
        if (operation) {
            operationTextView.setVisibility(VISIBLE);
            String operationText = typedArray.getString(3);
            int operationColor = typedArray.getColor(4,
                    getResources().getColor(R.color.action_bar_blue));
            int operationTextSize = typedArray.getDimensionPixelSize(5,
                    getResources().getDimensionPixelSize(R.dimen.font_size_standard));
            if (operationText != null) {
                operationTextView.setText(operationText);
            }
            operationTextView.setTextColor(operationColor);
            operationTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, operationTextSize);
        } else {
            // INVISIBLE rather than GONE keeps the view's space, so the title's position does not
            // change.
            operationTextView.setVisibility(INVISIBLE);
        }

        boolean backArrow = typedArray.getBoolean(6, false);
        if (backArrow) {
            backBtn.setVisibility(VISIBLE);
        } else {
            backBtn.setVisibility(INVISIBLE);
        }

        // Recycle only after every attribute has been read.
        typedArray.recycle();

    }

    public void setBackBtnOnClickListener(View.OnClickListener l) {
        backBtn.setOnClickListener(l);
    }

    public void setOperationTextViewOnClickListener(View.OnClickListener l) {
        operationTextView.setOnClickListener(l);
    }

    public void setTitleText(String title) {
        titleTextView.setText(title);
    }
}
