/*
 * Butter Knife view binder for CourseFragment. bind copies four required views from the inflated
 * layout into the fragment's fields and hooks the back image to the fragment's onBackClick. unbind
 * clears those fields. bind must run before the fragment touches the fields, and after unbind they
 * stay null until the next bind.
 */
package com.dalririo.tpo.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalririo.tpo.R;

public class CourseFragment$$ViewBinder<T extends CourseFragment>
    implements ButterKnife.ViewBinder<T>
{

    @Override
    public void bind(ButterKnife.Finder finder, T course, Object source)
    {
        // findRequiredView fails with the quoted field description when the id is missing from the
        // layout.
        course.saleOption1 = (TextView)finder.castView(finder.findRequiredView(source, R.id.tv_sale_option1, "field 'tvSaleOption1'"), R.id.tv_sale_option1, "field 'tvSaleOption1'");
        course.saleOption2 = (TextView)finder.castView(finder.findRequiredView(source, R.id.tv_sale_option2, "field 'tvSaleOption2'"), R.id.tv_sale_option2, "field 'tvSaleOption2'");
        course.saleOption3 = (TextView)finder.castView(finder.findRequiredView(source, R.id.tv_sale_option3, "field 'tvSaleOption3'"), R.id.tv_sale_option3, "field 'tvSaleOption3'");
        View view = (View)finder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
        course.backButton = (ImageView)finder.castView(view, R.id.iv_back, "field 'ivBack'");
        // Butter Knife's debouncing base class drops repeat clicks that arrive in quick
        // succession, so one tap reaches onBackClick once.
        view.setOnClickListener(new BackClickListener(this, course));
    }

    @Override
    public void unbind(T course)
    {
        course.saleOption1 = null;
        course.saleOption2 = null;
        course.saleOption3 = null;
        course.backButton = null;
    }

    static class BackClickListener
    extends DebouncingOnClickListener
    {

        BackClickListener(CourseFragment$$ViewBinder binder, CourseFragment fragment)
        {
            super();
            this.binder = binder;
            this.fragment = fragment;
        }

        @Override
        public void doClick(View view)
        {
            fragment.onBackClick(view);
        }

        final CourseFragment$$ViewBinder binder;
        final CourseFragment fragment;
    }
}
