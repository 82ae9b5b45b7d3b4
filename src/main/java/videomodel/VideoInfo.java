package videomodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the player shows: the file path or URL of the video and its title. Passed to
 * VideoPlayerActivity as the "video_info" extra.
 */
public class VideoInfo implements Parcelable {
    public String videoPath;
    public String title;

    public VideoInfo(String videoPath, String title) {
        this.videoPath = videoPath;
        this.title = title;
    }

    protected VideoInfo(Parcel in) {
        this.videoPath = in.readString();
        this.title = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.videoPath);
        dest.writeString(this.title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
        @Override
        public VideoInfo createFromParcel(Parcel in) {
            return new VideoInfo(in);
        }

        @Override
        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };
}
