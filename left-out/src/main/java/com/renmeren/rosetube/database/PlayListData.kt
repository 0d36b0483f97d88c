/*
 * Holds a playlist row's key, title, one video and a count, and lets Android pass it between
 * components as a Parcel. The parcel constructor reads fields in the same order that writeToParcel
 * writes them, and CREATOR rebuilds instances.
 */
package com.renmeren.rosetube.database

import android.os.Parcel
import android.os.Parcelable
import com.renmeren.rosetube.businessobjects.YouTubeVideo

class PlayListData() : Parcelable {
    var prikey:String? = null
    var title:String? = null
    var youtube:YouTubeVideo?= null
    var totalCount:Int = 0

    constructor(parcel: Parcel) : this() {
        prikey = parcel.readString()
        title = parcel.readString()
        // Uses YouTubeVideo's class loader so the nested Parcelable can be rebuilt.
        youtube = parcel.readParcelable(YouTubeVideo::class.java.classLoader)
        totalCount = parcel.readInt()
    }

    /**
     * Keep this order in step with the parcel constructor, or the fields would be read back into
     * the wrong properties.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(prikey)
        parcel.writeString(title)
        parcel.writeParcelable(youtube, flags)
        parcel.writeInt(totalCount)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PlayListData> {
        override fun createFromParcel(parcel: Parcel): PlayListData {
            return PlayListData(parcel)
        }

        override fun newArray(size: Int): Array<PlayListData?> {
            return arrayOfNulls(size)
        }
    }

}
