/* Stand-in for Umeng's update check: a new version's details (never given here). */
package com.umeng.update;

public class UpdateResponse {
}
