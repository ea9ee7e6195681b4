/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.Platform: one share target, here only its name.
 */
package cn.sharesdk.framework;

public class Platform {
	private final String name;

	public Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
