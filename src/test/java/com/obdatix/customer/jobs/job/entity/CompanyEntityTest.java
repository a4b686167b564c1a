/*
 * Checks that getLogo replaces only the default company logo address with a fixed image address
 * and returns any other logo unchanged.
 */
package com.obdatix.customer.jobs.job.entity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CompanyEntityTest {

    @Test
    public void getLogoSwapsOnlyTheDefaultImage() {
        CompanyEntity company = new CompanyEntity();
        company.setLogo("https://images.example/company_default_5.4.png-100");
        assertEquals("https://images.example/1573546543109_816.png-100", company.getLogo());

        company.setLogo("https://images.example/own.png");
        assertEquals("https://images.example/own.png", company.getLogo());
    }
}
