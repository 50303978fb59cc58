package com.calvodex.servicedesk.reports.utils;

/**
 * The default service-desk reports. Each method returns the SQL text of one report, with the
 * words fromDate and toDate left in it for the caller to fill with epoch milliseconds.
 */
public interface DefaultReportsInterface {

    String getKPIReportsOnTechnician();

    String getKPIReportsOnGroupAndTechnician();

    String getKPIReportsOnGroupTechnicianAndPriority();

    String getCountofRequestCreatedAndCompletedByYearAndMonth();

    String getClosedWithinRangeByGroup();

    String getRequestCreatedbyHour();

    String getRequestCountinStatusByImpact();

    String getPendingRequestAgeByGroup();

    String getPendingRequestAgeByCategory();

    String getPendingRequestAgeByTechnician();

    String getPendingRequestAgeByPriority();
}
