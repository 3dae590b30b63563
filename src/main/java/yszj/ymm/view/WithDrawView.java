/*
 * Callback contract through which a withdrawal list request reports either a page of records with
 * its paging data or a failure status.
 */
package yszj.ymm.view;

import java.util.ArrayList;

import yszj.ymm.values.Page;
import yszj.ymm.values.StatusValues;
import yszj.ymm.values.WithDrawData;

public interface WithDrawView {

    void getWithDrawListSuccess(ArrayList<WithDrawData> data, Page page);

    void getWithDrawListFail(StatusValues values);
}
