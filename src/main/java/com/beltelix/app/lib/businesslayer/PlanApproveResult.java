package com.beltelix.app.lib.businesslayer;

/**点赞返回结果*/
public enum PlanApproveResult {
	/**已赞*/
	APPROVED,
	/**已取消赞*/
	REJECTED
}
