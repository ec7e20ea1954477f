/*
 * Smoothly scrolls the question ScrollView, child 0 of the fragment's rootView, down to
 * contentHeight; showAnswer sets that height and then posts this through a Handler.
 */
package com.jalrodex.tpolibrary.read.fragment;

import android.widget.ScrollView;

class ExerciseTypeScrollToAnswer implements Runnable {
    final TpoReadExerciseTypeBaseFragment fragment;

    ExerciseTypeScrollToAnswer(TpoReadExerciseTypeBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        ScrollView scrollView = (ScrollView) fragment.rootView.getChildAt(0); // 获取 ScrollView
        // 使用 ScrollView 调用 smoothScrollTo 方法
        scrollView.smoothScrollTo(0, fragment.contentHeight);
    }
}
