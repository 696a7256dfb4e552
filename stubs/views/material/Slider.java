// Stand-in for the material Slider widget, on the framework's SeekBar: a whole-number value from
// min to max. Its index counts the steps from min, and the listener hears only the user's changes.
package views.material;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class Slider extends SeekBar implements SeekBar.OnSeekBarChangeListener {

    public interface OnPositionChangeListener {
        void onPositionChanged(Slider slider, float oldValue, float newValue, int oldIndex, int newIndex);
    }

    private int minValue = 0;
    private int maxValue = 100;
    private int index = 0;
    private OnPositionChangeListener listener;

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnSeekBarChangeListener(this);
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        setMax(maxValue - minValue);
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        setMax(maxValue - minValue);
    }

    /**
     * This stub ignores the animation flag and rounds the value to a whole number, so the thumb
     * jumps at once, unlike the library widget, which can animate the move.
     */
    public void setValue(float value, boolean animation) {
        setProgress(Math.round(value) - minValue);
    }

    public void setOnPositionChangeListener(OnPositionChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int oldIndex = index;
        index = progress;
        if (fromUser && listener != null) {
            listener.onPositionChanged(this, oldIndex + minValue, index + minValue, oldIndex, index);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
