/*
 * Holds one detailed report record that Gson maps from JSON. Snake_case keys are bound with
 * @SerializedName, the other fields use their bare names as keys, and every field carries @Expose
 * so it survives a Gson that keeps only exposed fields. Besides the flat report and reporter
 * fields, it nests a DataMoment object and carries three loosely typed Object fields and two lists
 * of Object. Getters and setters pass values through unchanged and need no order of calls, and
 * nothing here validates or converts the loose values.
 */
package com.alvonix.momento.model.DetailLaporan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Data {

    /**
     * Nested object filled by Gson's own mapping of DataMoment; it stays null when the key is
     * absent or null.
     */
    @SerializedName("data_moment")
    @Expose
    private DataMoment dataMoment;
    @SerializedName("laporan_isi")
    @Expose
    private String laporanIsi;
    @SerializedName("laporan_tanggal")
    @Expose
    private String laporanTanggal;
    @Expose
    private String trackingid;
    @Expose
    private String transaksiid;
    /**
     * Boxed Integer, so an absent or null key leaves null, and unboxing that null into an int
     * throws NullPointerException; userId and id behave the same way.
     */
    @SerializedName("moment_id")
    @Expose
    private Integer momentId;
    @SerializedName("user_id")
    @Expose
    private Integer userId;
    @Expose
    private String username;
    /**
     * Declared as Object, so Gson picks the Java type from the JSON value: a String, a Double for
     * any number, a Boolean, a map for an object, a list for an array, or null.
     */
    @Expose
    private Object disposisi;
    @SerializedName("pelapor_namadepan")
    @Expose
    private String pelaporNamadepan;
    @SerializedName("pelapor_namabelakang")
    @Expose
    private String pelaporNamabelakang;
    @SerializedName("pelapor_email")
    @Expose
    private String pelaporEmail;
    /**
     * Object here, whereas lapor.Data declares the same key as String, so a phone number sent as a
     * JSON number arrives as a Double; for example, 812 becomes 812.0.
     */
    @SerializedName("pelapor_telpon")
    @Expose
    private Object pelaporTelpon;
    @SerializedName("addlapor_status")
    @Expose
    private String addlaporStatus;
    @SerializedName("addlapor_pesan")
    @Expose
    private String addlaporPesan;
    @Expose
    private Integer id;
    @SerializedName("created_date")
    @Expose
    private String createdDate;
    /**
     * Same loose Object typing as disposisi, so callers must check the runtime type before
     * casting.
     */
    @SerializedName("tindak_lanjut")
    @Expose
    private Object tindakLanjut;
    /**
     * Starts as an empty ArrayList, so an absent key yields an empty list, but an explicit JSON
     * null or a null passed to the setter replaces it with null; the elements are Gson's generic
     * values, such as maps and strings.
     */
    @Expose
    private List<Object> lampiran = new ArrayList<Object>();
    /**
     * Has the same empty-list default and the same null caveat as lampiran.
     */
    @Expose
    private List<Object> statuslaporan = new ArrayList<Object>();

    /**
     * 
     * @return
     *     The addlaporPesan
     */
    public String getAddlaporPesan() {
        return addlaporPesan;
    }

    /**
     * 
     * @param addlaporPesan
     *     The addlapor_pesan
     */
    public void setAddlaporPesan(String addlaporPesan) {
        this.addlaporPesan = addlaporPesan;
    }

    /**
     * 
     * @return
     *     The addlaporStatus
     */
    public String getAddlaporStatus() {
        return addlaporStatus;
    }

    /**
     * 
     * @param addlaporStatus
     *     The addlapor_status
     */
    public void setAddlaporStatus(String addlaporStatus) {
        this.addlaporStatus = addlaporStatus;
    }

    /**
     * 
     * @return
     *     The createdDate
     */
    public String getCreatedDate() {
        return createdDate;
    }

    /**
     * 
     * @param createdDate
     *     The created_date
     */
    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    /**
     * 
     * @return
     *     The id
     */
    public Integer getId() {
        return id;
    }

    /**
     * 
     * @param id
     *     The id
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * 
     * @return
     *     The laporanIsi
     */
    public String getLaporanIsi() {
        return laporanIsi;
    }

    /**
     * 
     * @param laporanIsi
     *     The laporan_isi
     */
    public void setLaporanIsi(String laporanIsi) {
        this.laporanIsi = laporanIsi;
    }

    /**
     * 
     * @return
     *     The laporanTanggal
     */
    public String getLaporanTanggal() {
        return laporanTanggal;
    }

    /**
     * 
     * @param laporanTanggal
     *     The laporan_tanggal
     */
    public void setLaporanTanggal(String laporanTanggal) {
        this.laporanTanggal = laporanTanggal;
    }

    /**
     * 
     * @return
     *     The momentId
     */
    public Integer getMomentId() {
        return momentId;
    }

    /**
     * 
     * @param momentId
     *     The moment_id
     */
    public void setMomentId(Integer momentId) {
        this.momentId = momentId;
    }

    /**
     * 
     * @return
     *     The pelaporEmail
     */
    public String getPelaporEmail() {
        return pelaporEmail;
    }

    /**
     * 
     * @param pelaporEmail
     *     The pelapor_email
     */
    public void setPelaporEmail(String pelaporEmail) {
        this.pelaporEmail = pelaporEmail;
    }

    /**
     * 
     * @return
     *     The pelaporNamabelakang
     */
    public String getPelaporNamabelakang() {
        return pelaporNamabelakang;
    }

    /**
     * 
     * @param pelaporNamabelakang
     *     The pelapor_namabelakang
     */
    public void setPelaporNamabelakang(String pelaporNamabelakang) {
        this.pelaporNamabelakang = pelaporNamabelakang;
    }

    /**
     * 
     * @return
     *     The pelaporNamadepan
     */
    public String getPelaporNamadepan() {
        return pelaporNamadepan;
    }

    /**
     * 
     * @param pelaporNamadepan
     *     The pelapor_namadepan
     */
    public void setPelaporNamadepan(String pelaporNamadepan) {
        this.pelaporNamadepan = pelaporNamadepan;
    }

    /**
     * 
     * @return
     *     The pelaporTelpon
     */
    public Object getPelaporTelpon() {
        return pelaporTelpon;
    }

    /**
     * 
     * @param pelaporTelpon
     *     The pelapor_telpon
     */
    public void setPelaporTelpon(Object pelaporTelpon) {
        this.pelaporTelpon = pelaporTelpon;
    }

    /**
     * 
     * @return
     *     The trackingid
     */
    public String getTrackingid() {
        return trackingid;
    }

    /**
     * 
     * @param trackingid
     *     The trackingid
     */
    public void setTrackingid(String trackingid) {
        this.trackingid = trackingid;
    }

    /**
     * 
     * @return
     *     The transaksiid
     */
    public String getTransaksiid() {
        return transaksiid;
    }

    /**
     * 
     * @param transaksiid
     *     The transaksiid
     */
    public void setTransaksiid(String transaksiid) {
        this.transaksiid = transaksiid;
    }

    /**
     * 
     * @return
     *     The userId
     */
    public Integer getUserId() {
        return userId;
    }

    /**
     * 
     * @param userId
     *     The user_id
     */
    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    /**
     * 
     * @return
     *     The username
     */
    public String getUsername() {
        return username;
    }

    /**
     *
     * @param username
     *     The username
     */
    public void setUsername(String username) {
        this.username = username;
    }


    public DataMoment getDataMoment() {
        return dataMoment;
    }

    public void setDataMoment(DataMoment dataMoment) {
        this.dataMoment = dataMoment;
    }

    public Object getDisposisi() {
        return disposisi;
    }

    public void setDisposisi(Object disposisi) {
        this.disposisi = disposisi;
    }

    /**
     * Returns the stored list itself, so adding or removing elements through it changes this
     * object.
     */
    public List<Object> getLampiran() {
        return lampiran;
    }

    /**
     * Keeps the caller's list by reference, so later changes to that list show up here; null is
     * accepted.
     */
    public void setLampiran(List<Object> lampiran) {
        this.lampiran = lampiran;
    }

    public List<Object> getStatuslaporan() {
        return statuslaporan;
    }

    public void setStatuslaporan(List<Object> statuslaporan) {
        this.statuslaporan = statuslaporan;
    }



    public Object getTindakLanjut() {
        return tindakLanjut;
    }

    public void setTindakLanjut(Object tindakLanjut) {
        this.tindakLanjut = tindakLanjut;
    }

}
