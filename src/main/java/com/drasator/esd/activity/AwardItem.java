/*
 * A plain holder for one award row, filled field by field by its owner; it also keeps a reference
 * to MyEBagActivity.
 */
package com.drasator.esd.activity;

/**
 * One e-bag award (NewerTaskAward) of MyEBagActivity's list. The statuses are "0"/"1";
 * code is the experience-ticket code got for the award, "" until one is got.
 */
class AwardItem {

	final MyEBagActivity activity;

	String id;
	String worth;
	String name;
	String typeId;
	String source;
	String remark;
	String receiveStatus;
	String useStatus;
	String code = "";

	AwardItem(MyEBagActivity activity) {
		this.activity = activity;
	}
}
