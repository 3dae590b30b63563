/*
 * Mutable record with an id, a name, a list of SortSecond children and a boolean selection flag;
 * every field has both a getter and a setter.
 */
package yszj.ymm.values;

import java.util.List;

/**
 * A level-1 category. isSelected is the check state in the seller sign-up screen.
 */
public class SortPrimary {
    private String id;
    private String name;
    /**
     * Null until set; the getter returns the stored list, so edits through it change this
     * category.
     */
    private List<SortSecond> sortSecondsDataList;
    /**
     * Starts false, so every new category is unselected until setSelected(true) runs.
     */
    private boolean isSelected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<SortSecond> getSortSecondsDataList() {
        return sortSecondsDataList;
    }

    public void setSortSecondsDataList(List<SortSecond> sortSecondsDataList) {
        this.sortSecondsDataList = sortSecondsDataList;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }
}
