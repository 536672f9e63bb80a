/*
 * Links a melody to a marketplace, carrying its ids, price category, code, the melody itself and
 * seven per-channel activity flags, populated by Gson from the annotated JSON keys or by the
 * public constructor. The object can be parceled: writeToParcel writes the ids, then the nested
 * Melody through its own Parcelable code, then the seven flags packed into a single boolean array,
 * and the private constructor reads them back in that same order. The platform id is kept as a
 * String internally but exposed as Integer, with its accessors converting in both directions.
 */
package ua.elrabex.music.player;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MelodyMarketplace implements Parcelable {
    public static final Creator<MelodyMarketplace> CREATOR = new Creator<MelodyMarketplace>() {
        @Override
        public MelodyMarketplace createFromParcel(Parcel in) {
            return new MelodyMarketplace(in);
        }

        @Override
        public MelodyMarketplace[] newArray(int size) {
            return new MelodyMarketplace[size];
        }
    };

    @SerializedName("idMelodyMarketplace")
    private Integer mIdMelodyMarketplace;
    @SerializedName("idMelody")
    private Integer mIdMelody;
    @SerializedName("idMarketplace")
    private Integer mIdMarketplace;
    @SerializedName("midPriceCategory")
    private Integer mIdPriceCategory;
    @SerializedName("rbtCode")
    private Integer mRBTCode;
    @SerializedName("idFromRbt")
    private Long mIdFromRbt;
    /**
     * Stored as text, so JSON can deliver it as a string; the Integer accessors convert, and a
     * null Integer passed through String.valueOf becomes the text "null".
     */
    @SerializedName("idFromPlatform1")
    private String mIdFromPlatform1;
    @SerializedName("melody")
    private Melody mMelody;
    @SerializedName("activeRealtone")
    private boolean mActiveRealtone;
    @SerializedName("activeWeb")
    private boolean mActiveWeb;
    @SerializedName("activeWap")
    private boolean mActiveWap;
    @SerializedName("activeIvr")
    private boolean mActiveIvr;
    @SerializedName("activeSms")
    private boolean mActiveSms;
    @SerializedName("activeUssd")
    private boolean mActiveUssd;
    @SerializedName("activeGift")
    private boolean mActiveGift;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Each boxed id is unboxed for writeInt or writeLong, so all five Integer ids and
        // mIdFromRbt must be non-null before parceling, or a NullPointerException is thrown.
        parcel.writeInt(mIdMelodyMarketplace);
        parcel.writeInt(mIdMelody);
        parcel.writeInt(mIdMarketplace);
        parcel.writeInt(mIdPriceCategory);
        parcel.writeInt(mRBTCode);
        parcel.writeLong(mIdFromRbt);
        parcel.writeString(mIdFromPlatform1);
        // The nested Melody writes its own fields through its writeToParcel; a null melody is
        // written as a null marker and read back as null.
        parcel.writeParcelable(mMelody, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        // Packs the seven flags in a fixed order; the reader's indexes 0 to 6 must follow this
        // same sequence, and adding a flag means changing both sides and the array size together.
        parcel.writeBooleanArray(new boolean[]{
                mActiveRealtone,
                mActiveWeb,
                mActiveWap,
                mActiveIvr,
                mActiveSms,
                mActiveUssd,
                mActiveGift
        });
    }

    private MelodyMarketplace(Parcel parcel) {
        mIdMelodyMarketplace = parcel.readInt();
        mIdMelody = parcel.readInt();
        mIdMarketplace = parcel.readInt();
        mIdPriceCategory = parcel.readInt();
        mRBTCode = parcel.readInt();
        mIdFromRbt = parcel.readLong();
        mIdFromPlatform1 = parcel.readString();
        // Uses Melody's class loader so the nested Melody's CREATOR can be resolved when it is
        // rebuilt.
        mMelody = parcel.readParcelable(Melody.class.getClassLoader());
        // The length must equal the seven written values, since readBooleanArray fills this
        // preallocated array.
        boolean[] booleanArray = new boolean[7];
        parcel.readBooleanArray(booleanArray);
        mActiveRealtone = booleanArray[0];
        mActiveWeb = booleanArray[1];
        mActiveWap = booleanArray[2];
        mActiveIvr = booleanArray[3];
        mActiveSms = booleanArray[4];
        mActiveUssd = booleanArray[5];
        mActiveGift = booleanArray[6];
    }

    public MelodyMarketplace(Integer idMelodyMarketplace, Integer idMelody, Integer idMarketplace, Integer idPriceCategory, Integer RBTCode, Long idFromRbt, Integer idFromPlatform1, Melody melody, boolean activeRealtone, boolean activeWap, boolean activeIvr, boolean activeSms, boolean activeUssd, boolean activeGift) {
        mIdMelodyMarketplace = idMelodyMarketplace;
        mIdMelody = idMelody;
        mIdMarketplace = idMarketplace;
        mIdPriceCategory = idPriceCategory;
        mRBTCode = RBTCode;
        mIdFromRbt = idFromRbt;
        // String.valueOf turns a null idFromPlatform1 into the text "null" rather than null, which
        // getIdFromPlatform1 maps back to null; for example, 42 is stored as "42".
        mIdFromPlatform1 = String.valueOf(idFromPlatform1);
        mMelody = melody;
        mActiveRealtone = activeRealtone;
        mActiveWap = activeWap;
        mActiveIvr = activeIvr;
        mActiveSms = activeSms;
        mActiveUssd = activeUssd;
        mActiveGift = activeGift;
    }

    public boolean isActiveRealtone() {
        return mActiveRealtone;
    }

    public void setActiveWeb(boolean mActiveWeb) {
        this.mActiveWeb = mActiveWeb;
    }

    public boolean isActiveWeb() {
        return mActiveWeb;
    }

    public void setActiveRealtone(boolean mActiveRealtone) {
        this.mActiveRealtone = mActiveRealtone;
    }

    public boolean isActiveWap() {
        return mActiveWap;
    }

    public void setActiveWap(boolean mActiveWap) {
        this.mActiveWap = mActiveWap;
    }

    public boolean isActiveIvr() {
        return mActiveIvr;
    }

    public void setActiveIvr(boolean mActiveIvr) {
        this.mActiveIvr = mActiveIvr;
    }

    public boolean isActiveSms() {
        return mActiveSms;
    }

    public void setActiveSms(boolean mActiveSms) {
        this.mActiveSms = mActiveSms;
    }

    public boolean isActiveUssd() {
        return mActiveUssd;
    }

    public void setActiveUssd(boolean mActiveUssd) {
        this.mActiveUssd = mActiveUssd;
    }

    public boolean isActiveGift() {
        return mActiveGift;
    }

    public void setActiveGift(boolean mActiveGift) {
        this.mActiveGift = mActiveGift;
    }

    public Melody getMelody() {
        return mMelody;
    }

    public void setMelody(Melody melody) {
        mMelody = melody;
    }

    public Integer getIdMelodyMarketplace() {
        return mIdMelodyMarketplace;
    }

    public void setIdMelodyMarketplace(Integer idMelodyMarketplace) {
        mIdMelodyMarketplace = idMelodyMarketplace;
    }

    public Integer getIdMelody() {
        return mIdMelody;
    }

    public void setIdMelody(Integer idMelody) {
        mIdMelody = idMelody;
    }

    public Integer getIdMarketplace() {
        return mIdMarketplace;
    }

    public void setIdMarketplace(Integer idMarketplace) {
        mIdMarketplace = idMarketplace;
    }

    public Integer getIdPriceCategory() {
        return mIdPriceCategory;
    }

    public void setIdPriceCategory(Integer idPriceCategory) {
        mIdPriceCategory = idPriceCategory;
    }

    public Integer getRBTCode() {
        return mRBTCode;
    }

    public void setRBTCode(Integer RBTCode) {
        mRBTCode = RBTCode;
    }

    public Long getIdFromRbt() {
        return mIdFromRbt;
    }

    public void setIdFromRbt(Long idFromRbt) {
        mIdFromRbt = idFromRbt;
    }

    public Integer getIdFromPlatform1() {
        // Returns null for a missing value or the literal "null", otherwise parses the text, so
        // "42" gives 42; non-numeric text from JSON throws NumberFormatException.
        return mIdFromPlatform1 == null || "null".equals(mIdFromPlatform1) ? null : Integer.valueOf(mIdFromPlatform1);
    }

    public void setIdFromPlatform1(Integer idFromPlatform1) {
        // Mirrors the constructor's conversion, so passing null stores "null", which the getter
        // reads back as null.
        mIdFromPlatform1 = String.valueOf(idFromPlatform1);
    }

}
