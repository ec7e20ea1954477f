/*
 * Shows a static course page with three sale lines, each with its first five characters colored,
 * and a back image that closes the host activity. The color comes from the activity captured in
 * onAttach, so onCreateView depends on attach having run first. The root view is inflated once and
 * kept across view recreations, while Butter Knife rebinds the view fields on every onCreateView
 * and unbinds them in onDestroyView.
 */
package com.dalririo.tpo.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalririo.tpo.R;

import butterknife.ButterKnife;

public class CourseFragment extends BaseTPOFragment {

    public Activity activity;
    public  View rootView;

    TextView saleOption1;

    TextView saleOption2;

    TextView saleOption3;

    ImageView backButton;

    private String pageTitle = "课程";
    private String[] saleTexts = new String[]{
            "师资顶配：顶级名师，人均至少6年教学经验，培训课时累计6985（小时）以上",
            "干货丰富：1小时无吐槽无废话，不再插科打诨，听完立马醍醐灌顶",
            "价格超值：仅需1元，秒杀市面上95.6%的微课"
    };

    private void initSaleOptions() {
        // Range 0 to 5 covers each text's heading up to and including its full-width colon.
        setColoredText(saleOption1, saleTexts, 0, 0, 5, activity.getResources().getColor(R.color.notice_bg_color));
        setColoredText(saleOption2, saleTexts, 1, 0, 5, activity.getResources().getColor(R.color.notice_bg_color));
        setColoredText(saleOption3, saleTexts, 2, 0, 5, activity.getResources().getColor(R.color.notice_bg_color));
    }


    public void onBackClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                activity.finish();
                break;
            default:
                break;
        }
    }

    public void setColoredText(TextView textView, String string[],
                               int index ,int start,int end, int color) {
        // string[index] must exist and end may not exceed its length, or the array access or
        // setSpan throws; the span covers characters start to end-1.
        SpannableStringBuilder style = new SpannableStringBuilder(string[index]);
        style.setSpan(new ForegroundColorSpan(color), start, end,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(style);
    }

    @Override
    public String getPageName() {
        return pageTitle;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_course, null);
        }
        // A kept root view may still sit in its previous container, and a view that has a parent
        // cannot be handed out for attachment again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        ButterKnife.bind(this, rootView);
        initSaleOptions();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

}
