/*
 * Binds the city partner screen's views to CityActivity fields by resource id and clears them
 * again. bind fills all nine fields from the layout, and unbind sets the same nine back to null.
 */
package cn.jalrenia.spods.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.jalrenia.spods.R;

public class CityActivity$$ViewBinder<T extends CityActivity> implements ButterKnife.ViewBinder<T> {

    /**
     * Each view is looked up with findRequiredView, so a layout missing any of these ids fails at
     * bind time rather than leaving a null field. The quoted field name is the text used in that
     * failure message. castView then casts the found view to the field's declared type.
     */
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.layoutBack, "field 'mLayoutBack'");
        target.mLayoutBack = (LinearLayout) finder.castView(view, R.id.layoutBack, "field 'mLayoutBack'");
        view = finder.findRequiredView(source, R.id.textTitle, "field 'mTextTitle'");
        target.mTextTitle = (TextView) finder.castView(view, R.id.textTitle, "field 'mTextTitle'");
        view = finder.findRequiredView(source, R.id.tv_type, "field 'mTvType'");
        target.mTvType = (TextView) finder.castView(view, R.id.tv_type, "field 'mTvType'");
        view = finder.findRequiredView(source, R.id.tv_type_info, "field 'mTvTypeInfo'");
        target.mTvTypeInfo = (TextView) finder.castView(view, R.id.tv_type_info, "field 'mTvTypeInfo'");
        view = finder.findRequiredView(source, R.id.tv_provider_num, "field 'mTvProviderNum'");
        target.mTvProviderNum = (TextView) finder.castView(view, R.id.tv_provider_num, "field 'mTvProviderNum'");
        view = finder.findRequiredView(source, R.id.tv_city_num, "field 'mTvCityNum'");
        target.mTvCityNum = (TextView) finder.castView(view, R.id.tv_city_num, "field 'mTvCityNum'");
        view = finder.findRequiredView(source, R.id.tv_area_num, "field 'mTvAreaNum'");
        target.mTvAreaNum = (TextView) finder.castView(view, R.id.tv_area_num, "field 'mTvAreaNum'");
        view = finder.findRequiredView(source, R.id.tv_all_num, "field 'mTvAllNum'");
        target.mTvAllNum = (TextView) finder.castView(view, R.id.tv_all_num, "field 'mTvAllNum'");
        view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
        target.mRecyclerView = (RecyclerView) finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    }

    /**
     * Nulls every field that bind assigned, so the activity stops holding view references after
     * unbinding. Any field added to bind needs a matching line here.
     */
    @Override
    public void unbind(T target) {
        target.mLayoutBack = null;
        target.mTextTitle = null;
        target.mTvType = null;
        target.mTvTypeInfo = null;
        target.mTvProviderNum = null;
        target.mTvCityNum = null;
        target.mTvAreaNum = null;
        target.mTvAllNum = null;
        target.mRecyclerView = null;
    }
}
