/*
 * Holds one picture path; AppBean keeps lists of these for both applications and published apps.
 */
package pams.function.mdp.app.bean;

/**
 * 应用图片（图标、截图），picturePath为文件服务器上的路径
 */
public class TmpAppPicture {

	private String picturePath;

	public String getPicturePath() {
		return picturePath;
	}

	public void setPicturePath(String picturePath) {
		this.picturePath = picturePath;
	}
}
