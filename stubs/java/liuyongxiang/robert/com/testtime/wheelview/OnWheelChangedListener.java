package liuyongxiang.robert.com.testtime.wheelview;

/** Stand-in for the TestTime wheel library (not served here): told when a wheel's item changes. */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
