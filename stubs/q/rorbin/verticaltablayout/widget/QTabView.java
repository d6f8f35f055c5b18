package q.rorbin.verticaltablayout.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/** Stand-in for the VerticalTabLayout library's text tab (see VerticalTabLayout). */
public class QTabView extends TabView {
    private final TextView text;
    private ITabView.TabTitle title;

    public QTabView(Context context) {
        super(context);
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setPadding(0, 24, 0, 24);
        addView(text);
    }

    public QTabView setTitle(ITabView.TabTitle title) {
        this.title = title;
        text.setText(title.content);
        text.setTextSize(title.textSize);
        setChecked(false);
        return this;
    }

    @Override
    public void setChecked(boolean checked) {
        if (title != null) text.setTextColor(checked ? title.selectedColor : title.normalColor);
    }
}
