/*
 * Declares an income summary request and two page-numbered list requests.
 */
package yszj.ymm.presenter;

public interface UserIncomePresenter {

	//获取用户收益概览
	public void getUserIncomeInfo();
	//获取用户佣金列表
	public void getUserCommissionList(int nowPage);
	//获取用户提现列表
	public void getUserWithDrawList(int nowPage);

}
