/*
 * Mutable bean used both for one app or app application and for list query criteria. Every value
 * is a string, including status flags held as "1" or "0". It keeps separate picture and permission
 * lists for the application and for the published app. Util.readValue can parse it as the element
 * type of a PageBean reply, and AppManagerService.getAppManager returns it.
 */
package pams.function.mdp.app.bean;

import java.util.List;

/**
 * 应用（已发布应用或应用申请）及列表查询条件
 */
public class AppBean {

	//应用id
	private String appId;
	//申请id
	private String applyId;
	private String appName;
	//包名
	private String appPackage;
	//是否有图标：1是
	private String hasIcon;
	/**
	 * Stored independently of hasIcon; setting one does not change the other.
	 */
	private String hasIconName;
	//申请版本号，审核、发布时由MDP校验
	private String lockVersion;
	private String mdpOperatorUserId;
	private String queryKey;
	//申请状态
	private String applyStatus;
	//1为已发布  0未发布
	private String publishStatus;
	//1为冻结，0为未冻结
	private String appStatus;
	/**
	 * Start of the creation-time range for list queries. It is kept as text, with no format check
	 * and no ordering check against createTimeEnd.
	 */
	private String createTimeStart;
	private String createTimeEnd;
	private String createUserId;
	//1为推荐
	private String appRecommendStatus;
	//申请的图片
	private List<TmpAppPicture> tmpAppPictures;
	//已发布应用的图片
	private List<TmpAppPicture> appPictures;
	//申请的权限
	private List<TmpAppUsesPermission> tmpAppUsesPermission;
	//已发布应用的权限
	private List<TmpAppUsesPermission> appUsesPermission;

	/**
	 * appId and applyId are separate keys; getAppManager takes appId alone, or both with an
	 * operator.
	 */
	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getApplyId() {
		return applyId;
	}

	public void setApplyId(String applyId) {
		this.applyId = applyId;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppPackage() {
		return appPackage;
	}

	public void setAppPackage(String appPackage) {
		this.appPackage = appPackage;
	}

	public String getHasIcon() {
		return hasIcon;
	}

	public void setHasIcon(String hasIcon) {
		this.hasIcon = hasIcon;
	}

	public String getHasIconName() {
		return hasIconName;
	}

	public void setHasIconName(String hasIconName) {
		this.hasIconName = hasIconName;
	}

	public String getLockVersion() {
		return lockVersion;
	}

	public void setLockVersion(String lockVersion) {
		this.lockVersion = lockVersion;
	}

	public String getMdpOperatorUserId() {
		return mdpOperatorUserId;
	}

	public void setMdpOperatorUserId(String mdpOperatorUserId) {
		this.mdpOperatorUserId = mdpOperatorUserId;
	}

	public String getQueryKey() {
		return queryKey;
	}

	public void setQueryKey(String queryKey) {
		this.queryKey = queryKey;
	}

	public String getApplyStatus() {
		return applyStatus;
	}

	public void setApplyStatus(String applyStatus) {
		this.applyStatus = applyStatus;
	}

	/**
	 * Status fields are strings such as "1" and "0", so compare them with equals, not numerically;
	 * null means unset.
	 */
	public String getPublishStatus() {
		return publishStatus;
	}

	public void setPublishStatus(String publishStatus) {
		this.publishStatus = publishStatus;
	}

	public String getAppStatus() {
		return appStatus;
	}

	public void setAppStatus(String appStatus) {
		this.appStatus = appStatus;
	}

	public String getCreateTimeStart() {
		return createTimeStart;
	}

	public void setCreateTimeStart(String createTimeStart) {
		this.createTimeStart = createTimeStart;
	}

	public String getCreateTimeEnd() {
		return createTimeEnd;
	}

	public void setCreateTimeEnd(String createTimeEnd) {
		this.createTimeEnd = createTimeEnd;
	}

	public String getCreateUserId() {
		return createUserId;
	}

	public void setCreateUserId(String createUserId) {
		this.createUserId = createUserId;
	}

	public String getAppRecommendStatus() {
		return appRecommendStatus;
	}

	public void setAppRecommendStatus(String appRecommendStatus) {
		this.appRecommendStatus = appRecommendStatus;
	}

	/**
	 * Returns the list held by the bean, not a copy, so edits made by the caller change this bean.
	 */
	public List<TmpAppPicture> getTmpAppPictures() {
		return tmpAppPictures;
	}

	public void setTmpAppPictures(List<TmpAppPicture> tmpAppPictures) {
		this.tmpAppPictures = tmpAppPictures;
	}

	/**
	 * Published-app pictures use the same TmpAppPicture type as the application's pictures; only
	 * the field tells the two apart.
	 */
	public List<TmpAppPicture> getAppPictures() {
		return appPictures;
	}

	public void setAppPictures(List<TmpAppPicture> appPictures) {
		this.appPictures = appPictures;
	}

	public List<TmpAppUsesPermission> getTmpAppUsesPermission() {
		return tmpAppUsesPermission;
	}

	public void setTmpAppUsesPermission(List<TmpAppUsesPermission> tmpAppUsesPermission) {
		this.tmpAppUsesPermission = tmpAppUsesPermission;
	}

	/**
	 * Published-app permissions likewise share the TmpAppUsesPermission type with the
	 * application's permissions.
	 */
	public List<TmpAppUsesPermission> getAppUsesPermission() {
		return appUsesPermission;
	}

	public void setAppUsesPermission(List<TmpAppUsesPermission> appUsesPermission) {
		this.appUsesPermission = appUsesPermission;
	}
}
