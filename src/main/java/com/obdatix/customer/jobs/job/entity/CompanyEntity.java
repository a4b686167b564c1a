/*
 * Serializable data holder for a company profile: identity and location, contact details, star and
 * rating values, share text, a page of the company's jobs, photos and a list of Auth entries.
 * Nearly every member is a plain field with a getter and setter. Only getLogo and
 * getCompanyStarBgDetail change what they return, and toString prints a fixed subset of the
 * fields. @Keep stops build-time shrinking from removing or renaming the class and its members.
 */
package com.obdatix.customer.jobs.job.entity;

import android.support.annotation.Keep;

import com.obdatix.common.entity.ChineseMode;

import java.io.Serializable;
import java.util.List;

@Keep
public class CompanyEntity implements Serializable {

    private long accountId;//人力 / 经纪人 / 公司ID
    /**
     * Boxed but defaulting to 0L, so getCompanyId returns 0 rather than null until a value is set.
     * townId and areaId have no default and can be null, so unboxing them needs a null check.
     */
    private Long   companyId = 0L ;
    private String backgroundImage; //背景图片
    private Long townId ;
    private Long areaId;
    private String address;
    private String telephone;
    private String introduction;
    /**
     * industry and companyScale hold ChineseMode objects rather than strings, and toString prints
     * them through ChineseMode's own toString.
     */
    private ChineseMode industry;
    private ChineseMode companyScale;
    /**
     * A String, unlike the boolean enterpriseAuth flag, so callers must compare its text rather
     * than test it directly.
     */
    private String authenticated;

    private String chargerName;
    private String position;
    private String mobile;
    private String qq;
    private String email;
    private String remark;
    /**
     * Both rating values default to five when nothing sets them; starNumber below has no
     * initializer and starts at 0.
     */
    private float companyStarCount = 5f;
    private EvaluationStar evaluationStar;
    private float evaluateStar = 5;
    private String logo;
    private String name;
    private int commentNumber;
    /**
     * processProportion, processTime and companyWhite are public and also have getters and
     * setters, so code may read or change them either way.
     */
    public String processProportion;
    public String processTime;
    /**
     * Null until set, like companyPhotos and authList, so callers check before iterating.
     */
    private List<WorkListBean> pagePartJobs;

    private String companyShareContent;//分享描述
    private String companyShareUrl;//分享链接
    private String companyShareLogo;//分享图片
    private String companyShareTitle;//分享标题
    private String  companyUuid;
    private String  accountName;
    private boolean hasApplyPartJob;
    public boolean companyWhite;
    private List<String> companyPhotos;
    private boolean companyStar;
    private String companyStarUrl;
    private float starNumber;
    private boolean enterpriseAuth;
    private boolean enterpriseDeposit;
    private String companyStarBgDetail;//企业加星适用范围，当文本上没有配置文字时，加星标识下的黑色背景
    private int tianyanchaId;//天眼查id
    private List<Auth> authList;

    public long getAccountId() {
        return accountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    /**
     * Returns an empty string for null, so callers can put it on a text view or test its length
     * without their own null check.
     */
    public String getCompanyStarBgDetail() {
        return companyStarBgDetail==null?"":companyStarBgDetail;
    }

    public void setCompanyStarBgDetail(String companyStarBgDetail) {
        this.companyStarBgDetail = companyStarBgDetail;
    }

    public boolean isEnterpriseAuth() {
        return enterpriseAuth;
    }

    public void setEnterpriseAuth(boolean enterpriseAuth) {
        this.enterpriseAuth = enterpriseAuth;
    }

    public boolean isEnterpriseDeposit() {
        return enterpriseDeposit;
    }

    public void setEnterpriseDeposit(boolean enterpriseDeposit) {
        this.enterpriseDeposit = enterpriseDeposit;
    }

    public float getEvaluateStar() {
        return evaluateStar;
    }

    public void setEvaluateStar(float evaluateStar) {
        this.evaluateStar = evaluateStar;
    }

    public String getLogo() {
        // When the stored logo equals one fixed image URL, the field itself is overwritten with
        // another fixed URL. The swap therefore persists for later reads. Any other value, null
        // included, is returned unchanged.
        if ("https://images.example/company_default_5.4.png-100".equals(logo)) {
            logo = "https://images.example/1573546543109_816.png-100";
        }
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProcessProportion() {
        return processProportion;
    }

    public void setProcessProportion(String processProportion) {
        this.processProportion = processProportion;
    }

    public String getProcessTime() {
        return processTime;
    }

    public void setProcessTime(String processTime) {
        this.processTime = processTime;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public Long getTownId() {
        return townId;
    }

    public void setTownId(Long townId) {
        this.townId = townId;
    }

    public Long getAreaId() {
        return areaId;
    }

    public void setAreaId(Long areaId) {
        this.areaId = areaId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public ChineseMode getIndustry() {
        return industry;
    }

    public void setIndustry(ChineseMode industry) {
        this.industry = industry;
    }

    public ChineseMode getCompanyScale() {
        return companyScale;
    }

    public void setCompanyScale(ChineseMode companyScale) {
        this.companyScale = companyScale;
    }

    public String getAuthenticated() {
        return authenticated;
    }

    public void setAuthenticated(String authenticated) {
        this.authenticated = authenticated;
    }

    public String getChargerName() {
        return chargerName;
    }

    public void setChargerName(String chargerName) {
        this.chargerName = chargerName;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public float getCompanyStarCount() {
        return companyStarCount;
    }

    public void setCompanyStarCount(float companyStarCount) {
        this.companyStarCount = companyStarCount;
    }

    public EvaluationStar getEvaluationStar() {
        return evaluationStar;
    }

    public void setEvaluationStar(EvaluationStar evaluationStar) {
        this.evaluationStar = evaluationStar;
    }


    /**
     * Returns the stored list itself, so changes a caller makes to it are seen by this entity;
     * getCompanyPhotos and getAuthList behave the same.
     */
    public List<WorkListBean> getPagePartJobs() {
        return pagePartJobs;
    }

    public void setPagePartJobs(List<WorkListBean> pagePartJobs) {
        this.pagePartJobs = pagePartJobs;
    }

    public String getCompanyShareUrl() {
        return companyShareUrl;
    }

    public void setCompanyShareUrl(String companyShareUrl) {
        this.companyShareUrl = companyShareUrl;
    }

    public String getCompanyShareLogo() {
        return companyShareLogo;
    }

    public void setCompanyShareLogo(String companyShareLogo) {
        this.companyShareLogo = companyShareLogo;
    }

    public String getCompanyShareTitle() {
        return companyShareTitle;
    }

    public void setCompanyShareTitle(String companyShareTitle) {
        this.companyShareTitle = companyShareTitle;
    }

    public String getCompanyShareContent() {
        return companyShareContent;
    }

    public void setCompanyShareContent(String companyShareContent) {
        this.companyShareContent = companyShareContent;
    }

    public String getCompanyUuid() {
        return companyUuid;
    }

    public void setCompanyUuid(String companyUuid) {
        this.companyUuid = companyUuid;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public boolean isHasApplyPartJob() {
        return hasApplyPartJob;
    }

    public void setHasApplyPartJob(boolean hasApplyPartJob) {
        this.hasApplyPartJob = hasApplyPartJob;
    }



    @Override
    public String toString() {
        // Reads the logo field directly rather than calling getLogo, so the replaced URL appears
        // only after getLogo has run once. Several fields are left out: accountId, commentNumber,
        // companyWhite, companyPhotos, companyStar, companyStarUrl, starNumber, enterpriseAuth,
        // enterpriseDeposit, companyStarBgDetail, tianyanchaId and authList.
        return "CompanyEntity{" +
                "companyId=" + companyId +
                ", backgroundImage='" + backgroundImage + '\'' +
                ", townId=" + townId +
                ", areaId=" + areaId +
                ", address='" + address + '\'' +
                ", telephone='" + telephone + '\'' +
                ", introduction='" + introduction + '\'' +
                ", industry=" + industry +
                ", companyScale=" + companyScale +
                ", authenticated='" + authenticated + '\'' +
                ", chargerName='" + chargerName + '\'' +
                ", position='" + position + '\'' +
                ", mobile='" + mobile + '\'' +
                ", qq='" + qq + '\'' +
                ", email='" + email + '\'' +
                ", remark='" + remark + '\'' +
                ", companyStarCount=" + companyStarCount +
                ", evaluationStar=" + evaluationStar +
                ", evaluateStar=" + evaluateStar +
                ", logo='" + logo + '\'' +
                ", name='" + name + '\'' +
                ", processProportion='" + processProportion + '\'' +
                ", processTime='" + processTime + '\'' +
                ", pagePartJobs=" + pagePartJobs +
                ", companyShareUrl='" + companyShareUrl + '\'' +
                ", companyShareLogo='" + companyShareLogo + '\'' +
                ", companyShareTitle='" + companyShareTitle + '\'' +
                ", companyShareContent='" + companyShareContent + '\'' +
                ", companyUuid='" + companyUuid + '\'' +
                ", accountName='" + accountName + '\'' +
                ", hasApplyPartJob=" + hasApplyPartJob +
                '}';
    }

    public List<String> getCompanyPhotos() {
        return companyPhotos;
    }

    public void setCompanyPhotos(List<String> companyPhotos) {
        this.companyPhotos = companyPhotos;
    }


    public boolean isCompanyStar() {
        return companyStar;
    }

    public void setCompanyStar(boolean companyStar) {
        this.companyStar = companyStar;
    }

    public String getCompanyStarUrl() {
        return companyStarUrl;
    }

    public void setCompanyStarUrl(String companyStarUrl) {
        this.companyStarUrl = companyStarUrl;
    }

    public boolean isCompanyWhite() {
        return companyWhite;
    }

    public void setCompanyWhite(boolean companyWhite) {
        this.companyWhite = companyWhite;
    }

    public float getStarNumber() {
        return starNumber;
    }

    public void setStarNumber(float starNumber) {
        this.starNumber = starNumber;
    }

    public int getCommentNumber() {
        return commentNumber;
    }

    public void setCommentNumber(int commentNumber) {
        this.commentNumber = commentNumber;
    }

    /**
     * An int, so an unset id reads as 0 and cannot be told apart from a real id of 0.
     */
    public int getTianyanchaId() {
        return tianyanchaId;
    }

    public void setTianyanchaId(int tianyanchaId) {
        this.tianyanchaId = tianyanchaId;
    }


    public List<Auth> getAuthList() {
        return authList;
    }

    public void setAuthList(List<Auth> authList) {
        this.authList = authList;
    }

    /**
     * Plain holder with public fields and no accessors. Its serialVersionUID is fixed at 1, so
     * adding a field keeps earlier serialized Auth data readable. The outer class declares none,
     * so Java computes one that changes whenever its fields change.
     */
    public static class Auth implements  Serializable{

        /**
         * 明文信息
         */
        public String name;

        /**
         * 权威机构类型
         */
        public int type;

        public static final long serialVersionUID = 1L;
    }


}
