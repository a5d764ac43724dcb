/*
 * Holds one permission string; AppBean keeps lists of these for both applications and published
 * apps.
 */
package pams.function.mdp.app.bean;

/**
 * 应用使用的权限
 */
public class TmpAppUsesPermission {

	private String usesPermission;

	public String getUsesPermission() {
		return usesPermission;
	}

	public void setUsesPermission(String usesPermission) {
		this.usesPermission = usesPermission;
	}
}
