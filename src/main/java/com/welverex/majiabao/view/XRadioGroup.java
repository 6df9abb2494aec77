package com.welverex.majiabao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A LinearLayout whose RadioButtons, nested at any depth, act as one group like a RadioGroup's:
 * checking one unchecks the others, and the listener hears of every change of the checked id
 * (-1 when none is checked). Buttons added later, also inside nested layouts, join the group.
 * The group sets each button's OnCheckedChangeListener; buttons without an id get one.
 */
public class XRadioGroup extends LinearLayout {

    private int checkedId = -1;
    private boolean protectFromCheckedChange;
    private OnCheckedChangeListener onCheckedChangeListener;
    private final CompoundButton.OnCheckedChangeListener childListener = new CheckedStateTracker();
    private final OnHierarchyChangeListener hierarchyListener = new HierarchyTracker();

    public XRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnHierarchyChangeListener(hierarchyListener);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        onCheckedChangeListener = listener;
    }

    /**
     * Checks the button with this id, unchecking the one checked before; -1 clears the group.
     */
    public void check(int id) {
        if (id != -1 && id == checkedId) {
            return;
        }
        if (checkedId != -1) {
            setCheckedStateForView(checkedId, false);
        }
        if (id != -1) {
            setCheckedStateForView(id, true);
        }
        setCheckedId(id);
    }

    /**
     * Unchecks every button; the listener hears -1.
     */
    public void clearCheck() {
        check(-1);
    }

    private void setCheckedId(int id) {
        checkedId = id;
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, checkedId);
        }
    }

    private void setCheckedStateForView(int viewId, boolean checked) {
        View view = findViewById(viewId);
        if (view instanceof RadioButton) {
            protectFromCheckedChange = true;
            ((RadioButton) view).setChecked(checked);
            protectFromCheckedChange = false;
        }
    }

    private void hook(View view) {
        if (view instanceof RadioButton) {
            RadioButton button = (RadioButton) view;
            if (button.getId() == View.NO_ID) {
                button.setId(View.generateViewId());
            }
            if (button.isChecked()) {
                // A button that arrives checked becomes the checked one of the group.
                if (checkedId != -1 && checkedId != button.getId()) {
                    setCheckedStateForView(checkedId, false);
                }
                setCheckedId(button.getId());
            }
            button.setOnCheckedChangeListener(childListener);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            group.setOnHierarchyChangeListener(hierarchyListener);
            for (int i = 0; i < group.getChildCount(); i++) {
                hook(group.getChildAt(i));
            }
        }
    }

    private void unhook(View view) {
        if (view instanceof RadioButton) {
            ((RadioButton) view).setOnCheckedChangeListener(null);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            group.setOnHierarchyChangeListener(null);
            for (int i = 0; i < group.getChildCount(); i++) {
                unhook(group.getChildAt(i));
            }
        }
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(XRadioGroup group, int checkedId);
    }

    private class CheckedStateTracker implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (protectFromCheckedChange) {
                return;
            }
            int id = buttonView.getId();
            if (isChecked) {
                if (checkedId != -1 && checkedId != id) {
                    setCheckedStateForView(checkedId, false);
                }
                setCheckedId(id);
            } else if (id == checkedId) {
                setCheckedId(-1);
            }
        }
    }

    private class HierarchyTracker implements OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View parent, View child) {
            hook(child);
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            unhook(child);
        }
    }
}
