/*
 * Holds a set of named ad tag parameter values as nullable strings, with value-based equality.
 * Same-package code creates it through the constructor, and every field can be changed later
 * through its setter. equals and hashCode both read all twenty-four fields, so two instances match
 * only when each pair of fields is equal or both null.
 */
package com.alletec.doris.entity;

import androidx.media3.common.util.Util;

public class AdTagParameters {
    /**
     * Fields are not final, so any instance can change after construction; no value is checked or
     * normalized, and null is a legal value for each one.
     */
    private String iu;
    private String custParams;
    private String sz;
    private String tfcd;
    private String descriptionUrl;
    private String ppid;
    private String ptpl;
    private String ptpln;
    private String ciuSzs;
    private String mpt;
    private String mpv;
    private String npa;
    private String rdid;
    private String idtype;
    private String isLat;
    private String sessionUpdateUrl;
    private String vconp;
    private String vpa;
    private String vpmute;
    private String output;
    private String pp;
    private String msid;
    private String an;
    private String url;

    /**
     * Package-private, so only code in this package can build instances; arguments are stored as
     * given, in the same order as the fields.
     */
    AdTagParameters(String iu, String custParams, String sz,
                           String tfcd, String descriptionUrl, String ppid,
                           String ptpl, String ptpln, String ciuSzs,
                           String mpt, String mpv, String npa, String rdid,
                           String idtype, String isLat, String sessionUpdateUrl,
                           String vconp, String vpa, String vpmute, String output,
                           String pp, String msid, String an, String url) {

        this.iu = iu;
        this.custParams = custParams;
        this.sz = sz;
        this.tfcd = tfcd;
        this.descriptionUrl = descriptionUrl;
        this.ppid = ppid;
        this.ptpl = ptpl;
        this.ptpln = ptpln;
        this.ciuSzs = ciuSzs;
        this.mpt = mpt;
        this.mpv = mpv;
        this.npa = npa;
        this.rdid = rdid;
        this.idtype = idtype;
        this.isLat = isLat;
        this.sessionUpdateUrl = sessionUpdateUrl;
        this.vconp = vconp;
        this.vpa = vpa;
        this.vpmute = vpmute;
        this.output = output;
        this.pp = pp;
        this.msid = msid;
        this.an = an;
        this.url = url;
    }

    /**
     * Getters return the stored reference with no defaulting, so an unset field comes back as
     * null.
     */
    public String getIu() {
        return iu;
    }

    /**
     * Each setter changes a value that equals and hashCode read, so an instance kept in a HashMap
     * or HashSet must not be changed while stored there, or lookups will miss it.
     */
    public void setIu(String iu) {
        this.iu = iu;
    }

    public String getCustParams() {
        return custParams;
    }

    public void setCustParams(String custParams) {
        this.custParams = custParams;
    }

    public String getSz() {
        return sz;
    }

    public void setSz(String sz) {
        this.sz = sz;
    }

    public String getTfcd() {
        return tfcd;
    }

    public void setTfcd(String tfcd) {
        this.tfcd = tfcd;
    }

    public String getDescriptionUrl() {
        return descriptionUrl;
    }

    public void setDescriptionUrl(String descriptionUrl) {
        this.descriptionUrl = descriptionUrl;
    }

    public String getPpid() {
        return ppid;
    }

    public void setPpid(String ppid) {
        this.ppid = ppid;
    }

    public String getPtpl() {
        return ptpl;
    }

    public void setPtpl(String ptpl) {
        this.ptpl = ptpl;
    }

    public String getPtpln() {
        return ptpln;
    }

    public void setPtpln(String ptpln) {
        this.ptpln = ptpln;
    }

    public String getCiuSzs() {
        return ciuSzs;
    }

    public void setCiuSzs(String ciuSzs) {
        this.ciuSzs = ciuSzs;
    }

    public String getMpt() {
        return mpt;
    }

    public void setMpt(String mpt) {
        this.mpt = mpt;
    }

    public String getMpv() {
        return mpv;
    }

    public void setMpv(String mpv) {
        this.mpv = mpv;
    }

    public String getNpa() {
        return npa;
    }

    public void setNpa(String npa) {
        this.npa = npa;
    }

    public String getRdid() {
        return rdid;
    }

    public void setRdid(String rdid) {
        this.rdid = rdid;
    }

    public String getIdtype() {
        return idtype;
    }

    public void setIdtype(String idtype) {
        this.idtype = idtype;
    }

    public String getIsLat() {
        return isLat;
    }

    public void setIsLat(String isLat) {
        this.isLat = isLat;
    }

    public String getSessionUpdateUrl() {
        return sessionUpdateUrl;
    }

    public void setSessionUpdateUrl(String sessionUpdateUrl) {
        this.sessionUpdateUrl = sessionUpdateUrl;
    }

    public String getVconp() {
        return vconp;
    }

    public void setVconp(String vconp) {
        this.vconp = vconp;
    }

    public String getVpa() {
        return vpa;
    }

    public void setVpa(String vpa) {
        this.vpa = vpa;
    }

    public String getVpmute() {
        return vpmute;
    }

    public void setVpmute(String vpmute) {
        this.vpmute = vpmute;
    }

    public String getOutput() {
        return output;
    }

    public void setOutput(String output) {
        this.output = output;
    }

    public String getPp() {
        return pp;
    }

    public void setPp(String pp) {
        this.pp = pp;
    }

    public String getMsid() {
        return msid;
    }

    public void setMsid(String msid) {
        this.msid = msid;
    }

    public String getAn() {
        return an;
    }

    public void setAn(String an) {
        this.an = an;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Accepts any instance of this class, including subclasses, and compares the fields one by
     * one, returning false at the first mismatch.
     */
    @Override
    public boolean equals(Object o) {
        // The same-reference shortcut skips all field comparisons.
        if (this == o) return true;
        // Checked before the cast so the cast below cannot throw; a null argument fails instanceof
        // and returns false.
        if (!(o instanceof AdTagParameters)) return false;

        AdTagParameters that = (AdTagParameters) o;

        // Util.areEqual treats two nulls as equal and a null against a non-null value as
        // different, so no field needs its own null check.
        if (!Util.areEqual(this.iu, that.iu)) return false;
        if (!Util.areEqual(this.custParams, that.custParams)) return false;
        if (!Util.areEqual(this.sz, that.sz)) return false;
        if (!Util.areEqual(this.tfcd, that.tfcd)) return false;
        if (!Util.areEqual(this.descriptionUrl, that.descriptionUrl)) return false;
        if (!Util.areEqual(this.ppid, that.ppid)) return false;
        if (!Util.areEqual(this.ptpl, that.ptpl)) return false;
        if (!Util.areEqual(this.ptpln, that.ptpln)) return false;
        if (!Util.areEqual(this.ciuSzs, that.ciuSzs)) return false;
        if (!Util.areEqual(this.mpt, that.mpt)) return false;
        if (!Util.areEqual(this.mpv, that.mpv)) return false;
        if (!Util.areEqual(this.npa, that.npa)) return false;
        if (!Util.areEqual(this.rdid, that.rdid)) return false;
        if (!Util.areEqual(this.idtype, that.idtype)) return false;
        if (!Util.areEqual(this.isLat, that.isLat)) return false;
        if (!Util.areEqual(this.sessionUpdateUrl, that.sessionUpdateUrl)) return false;
        if (!Util.areEqual(this.vconp, that.vconp)) return false;
        if (!Util.areEqual(this.vpa, that.vpa)) return false;
        if (!Util.areEqual(this.vpmute, that.vpmute)) return false;
        if (!Util.areEqual(this.output, that.output)) return false;
        if (!Util.areEqual(this.pp, that.pp)) return false;
        if (!Util.areEqual(this.msid, that.msid)) return false;
        if (!Util.areEqual(this.an, that.an)) return false;
        // The last field's result is returned directly, so reaching this line means the other
        // twenty-three fields already matched.
        return Util.areEqual(this.url, that.url);

    }

    /**
     * Combines all fields with the 31-multiplier scheme, counting a null field as 0, so objects
     * equal under equals always get the same hash.
     */
    @Override
    public int hashCode() {
        // Example: if only iu is set and its hash is h, result starts at h and each of the
        // twenty-three later steps multiplies by 31 and adds 0, giving h times 31 to the 23rd.
        int result = (iu != null ? iu.hashCode() : 0);
        // Intermediate products often overflow int and wrap silently, which keeps the hash defined
        // for any field values.
        result = 31 * result + (custParams != null ? custParams.hashCode() : 0);
        result = 31 * result + (sz != null ? sz.hashCode() : 0);
        result = 31 * result + (tfcd != null ? tfcd.hashCode() : 0);
        result = 31 * result + (descriptionUrl != null ? descriptionUrl.hashCode() : 0);
        result = 31 * result + (ppid != null ? ppid.hashCode() : 0);
        result = 31 * result + (ptpl != null ? ptpl.hashCode() : 0);
        result = 31 * result + (ptpln != null ? ptpln.hashCode() : 0);
        result = 31 * result + (ciuSzs != null ? ciuSzs.hashCode() : 0);
        result = 31 * result + (mpt != null ? mpt.hashCode() : 0);
        result = 31 * result + (mpv != null ? mpv.hashCode() : 0);
        result = 31 * result + (npa != null ? npa.hashCode() : 0);
        result = 31 * result + (rdid != null ? rdid.hashCode() : 0);
        result = 31 * result + (idtype != null ? idtype.hashCode() : 0);
        result = 31 * result + (isLat != null ? isLat.hashCode() : 0);
        result = 31 * result + (sessionUpdateUrl != null ? sessionUpdateUrl.hashCode() : 0);
        result = 31 * result + (vconp != null ? vconp.hashCode() : 0);
        result = 31 * result + (vpa != null ? vpa.hashCode() : 0);
        result = 31 * result + (vpmute != null ? vpmute.hashCode() : 0);
        result = 31 * result + (output != null ? output.hashCode() : 0);
        result = 31 * result + (pp != null ? pp.hashCode() : 0);
        result = 31 * result + (msid != null ? msid.hashCode() : 0);
        result = 31 * result + (an != null ? an.hashCode() : 0);
        // Reordering these steps changes the hash values produced, but equal objects still hash
        // alike as long as every field is included.
        result = 31 * result + (url != null ? url.hashCode() : 0);
        return result;
    }

}
