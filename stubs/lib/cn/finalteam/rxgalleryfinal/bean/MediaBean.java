// Stand-in for MediaBean of RxGalleryFinal (cn.finalteam.rxgalleryfinal), which no registry serves.
package cn.finalteam.rxgalleryfinal.bean;

/**
 * One picked image: its file path and the path of its smaller copy.
 */
public class MediaBean {

    private String originalPath;
    private String thumbnailSmallPath;

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getThumbnailSmallPath() {
        return thumbnailSmallPath;
    }

    public void setThumbnailSmallPath(String thumbnailSmallPath) {
        this.thumbnailSmallPath = thumbnailSmallPath;
    }
}
