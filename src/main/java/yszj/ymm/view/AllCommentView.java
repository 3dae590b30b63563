/*
 * Receives one page of product comments together with its Page info and the comment summary
 * values, or a StatusValues on failure.
 */
package yszj.ymm.view;

import java.util.ArrayList;

import yszj.ymm.values.CommentInfoValues;
import yszj.ymm.values.GoodesDetailsComment;
import yszj.ymm.values.Page;
import yszj.ymm.values.StatusValues;

public interface AllCommentView {
	
	public void v_onGetDataSuccess(
			ArrayList<GoodesDetailsComment> contentValuesList,
			Page page, CommentInfoValues mCommentInfoValues);
	
	public void v_onGetFail(StatusValues mStatusValues);
}
