// Stand-in for the material Switch widget, on the framework's Switch: its listener hears the
// user's toggles, not values set by code.
package views.material;

import android.content.Context;
import android.util.AttributeSet;

public class Switch extends android.widget.Switch {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(Switch aSwitch, boolean value);
    }

    private OnCheckedChangeListener listener;

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void toggle() {
        super.toggle();
        if (listener != null) {
            listener.onCheckedChanged(this, isChecked());
        }
    }
}
