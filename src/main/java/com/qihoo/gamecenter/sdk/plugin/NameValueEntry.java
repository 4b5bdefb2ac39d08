package com.qihoo.gamecenter.sdk.plugin;

import org.apache.http.NameValuePair;

final class NameValueEntry implements NameValuePair
{
	private String name;
	private String value;

	final FriendsContactsAction owner;
	
	NameValueEntry(FriendsContactsAction owner,String name,String value)
	{
		this.owner = owner;
		this.name = name;
		this.value = value;
	}
	
	public final String getName() {
		return this.name;
	}  
	public final String getValue() {
		return this.value;
	}
}
