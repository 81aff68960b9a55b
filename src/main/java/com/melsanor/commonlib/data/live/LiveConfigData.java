/*
 * Carries what a live page needs, passed between pages as a Parcelable. writeToParcel and
 * createFromParcel must keep the same field order: name, living flag, room id, course type, course
 * id.
 */
package com.melsanor.commonlib.data.live;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What opens a live page: the course, live or its replay, and the room.
 */
public class LiveConfigData implements Parcelable {

    private final String courseName;
    private final boolean living;
    private final int roomId;
    private final int courseType;
    private final int courseId;

    public LiveConfigData(String courseName, boolean living, int roomId, int courseType, int courseId) {
        this.courseName = courseName;
        this.living = living;
        this.roomId = roomId;
        this.courseType = courseType;
        this.courseId = courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public boolean isLiving() {
        return living;
    }

    public int getRoomId() {
        return roomId;
    }

    public int getCourseType() {
        return courseType;
    }

    public int getCourseId() {
        return courseId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(courseName);
        // living travels as the int 1 or 0, and the reader treats only 1 as true.
        out.writeInt(living ? 1 : 0);
        out.writeInt(roomId);
        out.writeInt(courseType);
        out.writeInt(courseId);
    }

    public static final Creator<LiveConfigData> CREATOR = new Creator<LiveConfigData>() {
        @Override
        public LiveConfigData createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the four reads consume the ints in the
            // order they were written. Reordering the constructor's parameters would swap the
            // room, type and course ids.
            return new LiveConfigData(in.readString(), in.readInt() == 1, in.readInt(), in.readInt(), in.readInt());
        }

        @Override
        public LiveConfigData[] newArray(int size) {
            return new LiveConfigData[size];
        }
    };
}
