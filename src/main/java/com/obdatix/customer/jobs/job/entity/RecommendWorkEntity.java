/*
 * Serializable holder for one recommended job, with public fields read and written directly. Only
 * the nested Salary type has accessors, and its string getters return an empty string instead of
 * null.
 */
package com.obdatix.customer.jobs.job.entity;

import com.obdatix.common.entity.KVBean;

import java.io.Serializable;

public class RecommendWorkEntity implements Serializable {


    /**
     * addressBuilding : string
     * partJobId : 0
     * qtsRemark : string
     * salary : string
     * salaryBo : {"scalar":"string","type":0,"unit":"string"}
     * title : string
     * townId : 0
     * townName : string
     */
    public long partJobId;
    public String title;
    public String salary;
    public Salary salaryBo;
    public String qtsRemark;
    public String addressBuilding;//区位 简短的区位描述
    /**
     * The explicit 0 matches Java's default for a long, so an unset town reads as 0.
     */
    public long townId = 0;
    public String townName;//城镇名称
    public String logo;//logo
    public String city;//区位  大类
    public KVBean clearingForm;
    public String welfare;//福利
    public String distance;//距离
    public String jobDate;//兼职工作日期
    public String addressDetail;

    /**
     * A non-static inner class, so each Salary keeps a reference to an enclosing
     * RecommendWorkEntity, and serializing a Salary also serializes that entity.
     */
    public class Salary implements Serializable {


        /**
         * scalar : string
         * type : 0
         * unit : string
         */

        private String scalar;
        private int type;
        private String unit;

        public String getScalar() {
            // Null becomes an empty string, so a scalar of "100" with a null unit joins to "100"
            // instead of "100null"; getUnit does the same.
            return scalar==null?"":scalar;
        }

        public void setScalar(String scalar) {
            this.scalar = scalar;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getUnit() {
            return unit==null?"":unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }
    }

}
