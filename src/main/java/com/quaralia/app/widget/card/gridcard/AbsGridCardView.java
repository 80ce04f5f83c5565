package com.quaralia.app.widget.card.gridcard;

import android.content.Context;
import android.util.AttributeSet;

import com.quaralia.ui.widget.card.CardView;

/**
 * Base of the home cards that fill the card body with their own content. The card's set-up steps
 * are opened to subclasses as two hooks: initAttributes (reading the attributes) and initLayout
 * (building the body once the card views exist).
 */
public abstract class AbsGridCardView extends CardView {

    public AbsGridCardView(Context context) {
        super(context);
    }

    public AbsGridCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsGridCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void readAttributes(Context context, AttributeSet attrs) {
        initAttributes(context, attrs);
    }

    @Override
    public void initExtra(Context context) {
        initLayout(context);
    }

    /**
     * Runs first during construction; subclasses that override it call super to keep the card
     * attributes.
     */
    public void initAttributes(Context context, AttributeSet attrs) {
        super.readAttributes(context, attrs);
    }

    /**
     * Runs last during construction, when rlCardBody and the other card views exist.
     */
    public void initLayout(Context context) {
    }
}
