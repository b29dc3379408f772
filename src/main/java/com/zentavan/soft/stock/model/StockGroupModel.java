package com.zentavan.soft.stock.model;

/**
 * A quantizing group name shown in the group grid.
 */
public class StockGroupModel {
	private int id;
	private String groupName;// 组合名称

	public void setId(int id) {
		this.id = id;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

}
