package com.dalririo.tpo.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

    /**
     * Back-button listener. DebouncingOnClickListener drops rapid repeat clicks and forwards each
     * accepted click to onBackClick.
     */
    class CourseFragment$$ViewBinder$1
extends DebouncingOnClickListener
{

    CourseFragment$$ViewBinder$1(CourseFragment$$ViewBinder pcourseFragment$$ViewBinder, CourseFragment pcourseFragment)
    {
        super();
        binder = pcourseFragment$$ViewBinder;
        fragment = pcourseFragment;
    }

    @Override
    public void doClick(View view)
    {
        fragment.onBackClick(view);
    }

    final CourseFragment$$ViewBinder binder;
    final CourseFragment fragment;
}
