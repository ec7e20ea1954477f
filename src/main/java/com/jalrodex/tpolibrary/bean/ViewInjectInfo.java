/*
 * Pairs a target object with an integer resource id, so instances can be used as hash keys: equals
 * and hashCode both use the two fields, and a null target matches only another null target.
 */
package com.jalrodex.tpolibrary.bean;

public class ViewInjectInfo {

    public Object target;
    public int resId;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof ViewInjectInfo)) return false;

        ViewInjectInfo that = (ViewInjectInfo)o;

        if (resId != that.resId) return false;
        return target != null ? target.equals(that.target) : that.target == null;
    }

    @Override
    public int hashCode() {
        int result = target != null ? target.hashCode() : 0;
        // With a null target and resId 5, the hash is 31 * 0 + 5 = 5.
        result = 31 * result + resId;
        return result;
    }
}
