/*
 * Supplies the PostgreSQL text of built-in help desk reports: each method builds one fixed SQL
 * string and returns it without running it, and only the year-and-month report picks between two
 * variants based on MDHSettings. The queries share one pattern: count WorkOrder rows joined with
 * WorkOrderStates, StatusDefinition and the queue, category, priority, impact or user tables, then
 * split the counts into buckets or divide them into percentages. Several strings carry the bare
 * words fromDate and toDate in their WHERE clauses, and nothing in this class replaces them. No
 * method reads or writes the class's fields, so the calls need no particular order.
 */
package com.calvodex.servicedesk.reports.utils;

import com.calvodex.mdh.MDHSettings;

import java.util.logging.Logger;

/**
 * Implements DefaultReportsInterface for PostgreSQL by returning report SQL as strings. Time
 * columns are handled as epoch milliseconds throughout: CREATEDTIME/1000 is passed to
 * from_unixtime, and 60*60*1000 stands for one hour.
 */
public class PGSQLDefaultReports implements DefaultReportsInterface {

    /**
     * Set to null when the object is built. The SQL below spells fromDate as literal text inside
     * the query, so this field's value never enters the strings.
     */
    String fromDate = null;
    /**
     * Null from construction, like fromDate. The toDate token in the SQL text is a plain word in a
     * string literal, not a reference to this field.
     */
    String toDate =null;
    /**
     * Static java.util.logging logger named after this class's fully qualified name, so every
     * instance writes through the same logger.
     */
    private static Logger logger = Logger.getLogger(PGSQLDefaultReports.class.getName());

    //HelpDesk Reports starts here

    @Override
    public String getKPIReportsOnTechnician(){

        // Builds a per-technician KPI query. The outer SELECT takes work orders created between
        // fromDate and toDate whose owner has a first name, and groups by first name and OWNERID,
        // so two technicians with the same first name stay on separate rows. Each column is a
        // scalar subquery correlated on wos0.OWNERID, which is allowed because OWNERID is a
        // grouping column. The percentages divide bigint counts, so they truncate: 2 of 3 closed
        // within SLA gives 200/3 = 66. The CASE returns 0 when the owner has no closed calls in
        // range.
        String sqlString = "SELECT au.FIRST_NAME \"Technician\", "
                + "(SELECT COUNT(wo4.WORKORDERID) FROM workorder wo4 LEFT JOIN WorkOrderStates wos4 ON wos4.WORKORDERID=wo4.WORKORDERID "
                + "  WHERE wo4.CREATEDTIME >= fromDate AND wo4.CREATEDTIME <= toDate AND wos4.OWNERID=(wos0.OWNERID)) \"Total Number of calls created\","
                + "(SELECT COUNT(wo.WORKORDERID) FROM WorkOrder wo LEFT JOIN WorkOrderStates wos ON wo.WORKORDERID=wos.WORKORDERID LEFT JOIN StatusDefinition std ON wos.STATUSID=std.STATUSID "
                + " WHERE   std.STATUSNAME = 'Closed' AND wo.CREATEDTIME >= fromDate AND wo.CREATEDTIME <= toDate AND wos.OWNERID=(wos0.OWNERID))\"Total Closed Calls\", "
                + "(SELECT COUNT(wo3.WORKORDERID) FROM WorkOrder wo3 LEFT JOIN WorkOrderStates wos3 ON wo3.WORKORDERID=wos3.WORKORDERID LEFT JOIN StatusDefinition std3 ON wos3.STATUSID=std3.STATUSID "
                + "  WHERE   std3.STATUSNAME = 'Closed'  AND wos3.ISOVERDUE = \'0\' AND wo3.CREATEDTIME >= fromDate AND wo3.CREATEDTIME <= toDate  AND wos3.OWNERID=(wos0.OWNERID)) \"No: of calls Closed within SLA\", "
                + "(SELECT COUNT(wo3.WORKORDERID) "
                + " FROM WorkOrder wo3 LEFT JOIN WorkOrderStates wos3 ON wo3.WORKORDERID=wos3.WORKORDERID LEFT JOIN StatusDefinition std3 ON wos3.STATUSID=std3.STATUSID    "
                + "  WHERE   std3.STATUSNAME = 'Closed'  AND wos3.ISOVERDUE = \'1\' AND  wo3.CREATEDTIME >= fromDate AND wo3.CREATEDTIME <= toDate AND wos3.OWNERID=(wos0.OWNERID)) \"No of calls Closed exceeding SLA\","
                + "CASE WHEN (SELECT COUNT(wo.WORKORDERID) FROM WorkOrder wo LEFT JOIN WorkOrderStates wos ON wo.WORKORDERID=wos.WORKORDERID LEFT JOIN StatusDefinition std ON wos.STATUSID=std.STATUSID "
                + " WHERE   std.STATUSNAME = 'Closed' AND wo.CREATEDTIME >= fromDate AND wo.CREATEDTIME <= toDate AND wos.OWNERID=(wos0.OWNERID)) >0 THEN  (SELECT count(wo.workorderid) "
                + "FROM WorkOrder wo LEFT JOIN WorkOrderStates wos ON wo.WORKORDERID=wos.WORKORDERID LEFT JOIN StatusDefinition std ON wos.STATUSID=std.STATUSID   "
                + " WHERE  ( std.STATUSNAME = 'Closed') and wo.CREATEDTIME >= fromDate AND wo.CREATEDTIME <= toDate AND wos.OWNERID=(wos0.OWNERID) and wos.ISOVERDUE = \'0\'  ) * 100 / (select count(wo4.workorderid) from workorder wo4 left join workorderstates wos4 on wos4.workorderid=wo4.workorderid "
                + " LEFT JOIN StatusDefinition std4 ON wos4.STATUSID=std4.STATUSID   WHERE wo4.CREATEDTIME >= fromDate AND wo4.CREATEDTIME <= toDate and wos4.OWNERID=(wos0.OWNERID) and  std4.STATUSNAME = 'Closed') "
                + "ELSE 0 END \"% of calls created & completed within sla\", "
                + "CASE WHEN (SELECT COUNT(wo.WORKORDERID) FROM WorkOrder wo LEFT JOIN WorkOrderStates wos ON wo.WORKORDERID=wos.WORKORDERID LEFT JOIN StatusDefinition std ON wos.STATUSID=std.STATUSID"
                + " WHERE   std.STATUSNAME = 'Closed' AND wo.CREATEDTIME >= fromDate AND wo.CREATEDTIME <= toDate AND wos.OWNERID=(wos0.OWNERID)) >0 THEN (SELECT count(wo3.WORKORDERID) "
                + " FROM WorkOrder wo3 LEFT JOIN WorkOrderStates wos3 ON wo3.WORKORDERID=wos3.WORKORDERID LEFT JOIN StatusDefinition std3 ON wos3.STATUSID=std3.STATUSID "
                + " WHERE   std3.STATUSNAME = 'Closed'  AND wos3.ISOVERDUE = \'1\' and wo3.CREATEDTIME >= fromDate AND wo3.CREATEDTIME <= toDate and wos3.OWNERID=(wos0.OWNERID)) * 100 / "
                + "(select count(wo4.workorderid) from workorder wo4 left join workorderstates wos4 on wos4.workorderid=wo4.workorderid WHERE  wos4.statusid=3 AND wo4.CREATEDTIME >= fromDate AND wo4.CREATEDTIME <= toDate and wos4.OWNERID=(wos0.OWNERID)) ELSE 0 END \"%of calls  created and completed exceeding SLA\" "
                + "FROM WorkOrder wo2 LEFT JOIN WorkOrderStates wos0 ON wos0.workorderid=wo2.workorderid LEFT JOIN AaaUser au ON au.user_id=wos0.ownerid "
                + " WHERE wos0.OWNERID IS NOT NULL  and wo2.CREATEDTIME >= fromDate AND wo2.CREATEDTIME <= toDate and au.FIRST_NAME is not null  GROUP BY au.first_name,wos0.OWNERID";

        // The exceeding-SLA divisor selects rows with STATUSID 3 directly. Its CASE guard and the
        // within-SLA divisor select rows by STATUSNAME 'Closed' instead.
        return sqlString;
    }

    /**
     * Extends the technician KPI query to one row per technician and queue. The outer query also
     * joins WorkOrder_Queue and QueueDefinition, drops rows with no queue name, and groups by
     * queue name, first name, OWNERID and QUEUEID. The count subqueries correlate on both
     * wos0.OWNERID and woq2.QUEUEID. The percentage CASE guards count the owner's closed calls
     * across all queues, so a queue where the owner closed nothing can still reach the division.
     * NULLIF turns that zero divisor into NULL, which makes the cell NULL instead of raising a
     * division error.
     */
    @Override
    public String getKPIReportsOnGroupAndTechnician(){

        // Within-SLA percentage: closed, non-overdue calls for this owner and queue times 100,
        // integer-divided by all closed calls for the same owner and queue. For example, 3 of 4
        // gives 300/4 = 75.
        String sqlString = "SELECT au.FIRST_NAME \"Technician\", qd2.QUEUENAME \"Group\","
                + "  (SELECT COUNT(wo4.WORKORDERID) FROM workorder wo4  LEFT JOIN WorkOrderStates wos4 ON wos4.WORKORDERID=wo4.WORKORDERID "
                + "  LEFT JOIN WorkOrder_Queue woq4 ON wo4.WORKORDERID=woq4.WORKORDERID LEFT JOIN QueueDefinition qd4 ON woq4.QUEUEID=qd4.QUEUEID WHERE  wo4.CREATEDTIME >= fromDate AND wo4.CREATEDTIME <= toDate AND wos4.OWNERID=(wos0.OWNERID) AND woq4.QUEUEID=(woq2.QUEUEID)) "
                + "\"Total Number of calls created\","
                + "(SELECT COUNT(wo.WORKORDERID) FROM WorkOrder wo   LEFT JOIN WorkOrderStates wos ON wo.WORKORDERID=wos.WORKORDERID LEFT JOIN StatusDefinition std ON wos.STATUSID=std.STATUSID LEFT JOIN WorkOrder_Queue woq ON wo.WORKORDERID=woq.WORKORDERID LEFT JOIN QueueDefinition qd ON woq.QUEUEID=qd.QUEUEID  "
                + " WHERE   std.STATUSNAME = 'Closed' AND  wo.CREATEDTIME >= fromDate AND wo.CREATEDTIME <= toDate AND wos.OWNERID=(wos0.OWNERID) AND woq.QUEUEID=(woq2.QUEUEID) )"
                + "\"Total Closed Calls\", (SELECT COUNT(wo3.WORKORDERID) FROM WorkOrder wo3 LEFT JOIN WorkOrderStates wos3 ON wo3.WORKORDERID=wos3.WORKORDERID LEFT JOIN StatusDefinition std3 ON wos3.STATUSID=std3.STATUSID "
                + "LEFT JOIN WorkOrder_Queue woq3 ON wo3.WORKORDERID=woq3.WORKORDERID LEFT JOIN QueueDefinition qd3 ON woq3.QUEUEID=qd3.QUEUEID   "
                + " WHERE   std3.STATUSNAME = 'Closed'  AND wos3.ISOVERDUE = \'0\' AND wo3.CREATEDTIME >= fromDate AND wo3.CREATEDTIME <= toDate AND  wos3.OWNERID=(wos0.OWNERID) AND woq3.QUEUEID=(woq2.QUEUEID)) "
                + "\"No: of calls Closed within SLA\", (SELECT COUNT(wo3.WORKORDERID) "
                + " FROM WorkOrder wo3 LEFT JOIN WorkOrderStates wos3 ON wo3.WORKORDERID=wos3.WORKORDERID LEFT JOIN StatusDefinition std3 ON wos3.STATUSID=std3.STATUSID "
                + " LEFT JOIN WorkOrder_Queue woq3 ON wo3.WORKORDERID=woq3.WORKORDERID LEFT JOIN QueueDefinition qd3 ON woq3.QUEUEID=qd3.QUEUEID   "
                + " WHERE   std3.STATUSNAME = 'Closed'  AND wos3.ISOVERDUE = \'1\' AND  wo3.CREATEDTIME >= fromDate AND wo3.CREATEDTIME <= toDate AND wos3.OWNERID=(wos0.OWNERID) AND woq3.QUEUEID=(woq2.QUEUEID)) \"No of calls Closed exceeding SLA\","
                + "CASE WHEN (SELECT COUNT(wo.WORKORDERID) FROM WorkOrder wo  LEFT JOIN WorkOrderStates wos ON wo.WORKORDERID=wos.WORKORDERID LEFT JOIN StatusDefinition std ON wos.STATUSID=std.STATUSID "
                + " WHERE   std.STATUSNAME = 'Closed' AND wo.CREATEDTIME >= fromDate AND wo.CREATEDTIME <= toDate AND wos.OWNERID=(wos0.OWNERID)) >0 THEN  (SELECT count(wo.workorderid) FROM WorkOrder wo "
                + "LEFT JOIN WorkOrderStates wos ON wo.WORKORDERID=wos.WORKORDERID LEFT JOIN StatusDefinition std ON wos.STATUSID=std.STATUSID  "
                + "LEFT JOIN WorkOrder_Queue woq ON wo.WORKORDERID=woq.WORKORDERID LEFT JOIN QueueDefinition qd ON woq.QUEUEID=qd.QUEUEID    "
                + "WHERE  ( std.STATUSNAME = 'Closed') and wo.CREATEDTIME >= fromDate AND wo.CREATEDTIME <= toDate AND wos.OWNERID=(wos0.OWNERID) AND woq.QUEUEID=(woq2.QUEUEID)  and wos.ISOVERDUE = \'0\'  ) * 100 / "
                + "NULLIF((select count(wo4.workorderid) from workorder wo4 left join workorderstates wos4 on wos4.workorderid=wo4.workorderid  "
                + "LEFT JOIN StatusDefinition std4 ON wos4.STATUSID=std4.STATUSID "
                + "LEFT JOIN WorkOrder_Queue woq4 ON wo4.WORKORDERID=woq4.WORKORDERID LEFT JOIN QueueDefinition qd4 ON woq4.QUEUEID=qd4.QUEUEID    "
                + " WHERE wo4.CREATEDTIME >= fromDate AND wo4.CREATEDTIME <= toDate and wos4.OWNERID=(wos0.OWNERID) AND woq4.QUEUEID=(woq2.QUEUEID) and  std4.STATUSNAME = 'Closed'),0) "
                + "ELSE 0 END \"% of calls created & completed within sla\", "
                + "CASE WHEN (SELECT COUNT(wo.WORKORDERID) FROM WorkOrder wo LEFT JOIN WorkOrderStates wos ON wo.WORKORDERID=wos.WORKORDERID LEFT JOIN StatusDefinition std ON wos.STATUSID=std.STATUSID"
                + " WHERE   std.STATUSNAME = 'Closed' AND wo.CREATEDTIME >= fromDate AND wo.CREATEDTIME <= toDate AND wos.OWNERID=(wos0.OWNERID)) >0 THEN (SELECT count(wo3.WORKORDERID) "
                + " FROM WorkOrder wo3 LEFT JOIN WorkOrderStates wos3 ON wo3.WORKORDERID=wos3.WORKORDERID LEFT JOIN StatusDefinition std3 ON wos3.STATUSID=std3.STATUSID "
                + "LEFT JOIN WorkOrder_Queue woq3 ON wo3.WORKORDERID=woq3.WORKORDERID LEFT JOIN QueueDefinition qd3 ON woq3.QUEUEID=qd3.QUEUEID     "
                + "WHERE   std3.STATUSNAME = 'Closed'  AND wos3.ISOVERDUE = \'1\'  and wo3.CREATEDTIME >= fromDate AND wo3.CREATEDTIME <= toDate and wos3.OWNERID=(wos0.OWNERID) AND woq3.QUEUEID=(woq2.QUEUEID)) * 100 / "
                + "NULLIF((select count(wo4.workorderid) from workorder wo4 left join workorderstates wos4 on wos4.workorderid=wo4.workorderid "
                + "LEFT JOIN WorkOrder_Queue woq4 ON wo4.WORKORDERID=woq4.WORKORDERID LEFT JOIN QueueDefinition qd4 ON woq4.QUEUEID=qd4.QUEUEID    "
                + " WHERE  wos4.statusid=3 AND "
                + " wo4.CREATEDTIME >= fromDate AND wo4.CREATEDTIME <= toDate and wos4.OWNERID=(wos0.OWNERID) AND woq4.QUEUEID=(woq2.QUEUEID)),0) ELSE 0 END \"%of calls  created and completed exceeding SLA\" "
                + "FROM WorkOrder wo2  LEFT JOIN WorkOrderStates wos0 ON wos0.workorderid=wo2.workorderid LEFT JOIN AaaUser au ON au.user_id=wos0.ownerid  "
                + "LEFT JOIN WorkOrder_Queue woq2 ON wo2.WORKORDERID=woq2.WORKORDERID LEFT JOIN QueueDefinition qd2 ON woq2.QUEUEID=qd2.QUEUEID   "
                + "WHERE  wos0.OWNERID IS NOT NULL  and wo2.CREATEDTIME >= fromDate AND wo2.CREATEDTIME <= toDate and au.FIRST_NAME is not null and qd2.QUEUENAME is not null  GROUP BY qd2.QUEUENAME ,au.first_name,wos0.OWNERID, woq2.QUEUEID";

        // As in the technician-only query, the exceeding-SLA numerator filters on STATUSNAME
        // 'Closed' and ISOVERDUE '1', while its divisor filters on STATUSID 3.
        return sqlString;
    }

    /**
     * Produces one row per queue and priority pair among work orders created in range.
     * InboundTable counts creations, and three further derived tables count work orders completed
     * in range: all of them, the overdue ones and the non-overdue ones. Each is grouped the same
     * way and LEFT JOINed on QUEUEID and PRIORITYID. The RIGHT JOIN from QueueDefinition keeps
     * every InboundTable group, including the group of work orders with no queue, whose Groups
     * column is NULL. That group's NULL QUEUEID never equals another table's key, so its other
     * counts come out NULL.
     */
    @Override
    public  String getKPIReportsOnGroupTechnicianAndPriority(){

        // Inbound filters on CREATEDTIME, but the completed, violated and not-violated counts
        // filter on COMPLETEDTIME. A pair with completions but no creations in range therefore
        // does not appear, because InboundTable drives the rows. The percentages divide by
        // COMPLETED without a guard. A grouped COUNT is never 0 for a row that exists, and a
        // missing CompletedTable row gives a NULL COMPLETED and a NULL percentage. Integer
        // division truncates: 1 violated of 3 completed gives 33.
        String sqlString = "SELECT QueueDefinition.QUEUENAME \"Groups\",PriorityDefinition.PRIORITYNAME \"Priority\", InboundTable.INBOUND \"Inbound\"," +
                "CompletedTable.COMPLETED \"Completed\", "
                +
                "SlaViolatedTable.SLA_VIOLATED \"SLA Violated Count\" ,( (SlaViolatedTable.SLA_VIOLATED*100)/CompletedTable.COMPLETED )  \"SLA Violated %\" ,SlaNotViolatedTable.SLA_NOT_VIOLATED \"SLA Not Violated\","
                +
                "( (SlaNotViolatedTable.SLA_NOT_VIOLATED*100)/CompletedTable.COMPLETED )  \"% SLA Not Violated\" " +
                " FROM QueueDefinition " +
                " RIGHT JOIN ( SELECT WorkOrder_Queue.QUEUEID, WorkOrderStates.PRIORITYID, COUNT(WorkOrder.WORKORDERID) INBOUND " +
                "FROM WorkOrder " +
                " LEFT JOIN WorkOrderStates ON WorkOrder.WORKORDERID=WorkOrderStates.WORKORDERID LEFT JOIN WorkOrder_Queue ON WorkOrder.WORKORDERID=WorkOrder_Queue.WORKORDERID " +
                "WHERE  WorkOrder.CREATEDTIME >= fromDate AND WorkOrder.CREATEDTIME <= toDate " +
                "GROUP BY WorkOrder_Queue.QUEUEID, WorkOrderStates.PRIORITYID ) AS InboundTable ON InboundTable.QUEUEID = QueueDefinition.QUEUEID " +
                "LEFT JOIN( SELECT WorkOrder_Queue.QUEUEID, WorkOrderStates.PRIORITYID, COUNT(WorkOrder.WORKORDERID) COMPLETED " +
                "FROM WorkOrder " +
                "LEFT JOIN WorkOrderStates ON WorkOrder.WORKORDERID=WorkOrderStates.WORKORDERID LEFT JOIN WorkOrder_Queue ON WorkOrder.WORKORDERID=WorkOrder_Queue.WORKORDERID " +
                "WHERE WorkOrder.COMPLETEDTIME >= fromDate AND WorkOrder.COMPLETEDTIME <= toDate " +
                "GROUP BY WorkOrder_Queue.QUEUEID, WorkOrderStates.PRIORITYID ) AS CompletedTable " +
                "ON InboundTable.QUEUEID = CompletedTable.QUEUEID AND InboundTable.PRIORITYID = CompletedTable.PRIORITYID " +
                "LEFT JOIN ( SELECT WorkOrder_Queue.QUEUEID, WorkOrderStates.PRIORITYID, COUNT(WorkOrder.WORKORDERID) SLA_VIOLATED " +
                "FROM WorkOrder " +
                "LEFT JOIN WorkOrderStates ON WorkOrder.WORKORDERID=WorkOrderStates.WORKORDERID LEFT JOIN WorkOrder_Queue ON WorkOrder.WORKORDERID=WorkOrder_Queue.WORKORDERID " +
                "WHERE WorkOrder.COMPLETEDTIME >= fromDate "
                + "AND WorkOrder.COMPLETEDTIME <= toDate "
                + " AND  WorkOrderStates.ISOVERDUE = true GROUP BY WorkOrder_Queue.QUEUEID, WorkOrderStates.PRIORITYID ) AS SlaViolatedTable " +
                "ON InboundTable.QUEUEID = SlaViolatedTable.QUEUEID " +
                " AND InboundTable.PRIORITYID = SlaViolatedTable.PRIORITYID " +
                "LEFT JOIN (SELECT WorkOrder_Queue.QUEUEID,WorkOrderStates.PRIORITYID," +
                "COUNT(WorkOrder.WORKORDERID) SLA_NOT_VIOLATED FROM WorkOrder " +
                "LEFT JOIN WorkOrderStates ON WorkOrder.WORKORDERID=WorkOrderStates.WORKORDERID " +
                "LEFT JOIN WorkOrder_Queue ON WorkOrder.WORKORDERID=WorkOrder_Queue.WORKORDERID " +
                "WHERE  WorkOrder.COMPLETEDTIME >= fromDate AND WorkOrder.COMPLETEDTIME <= toDate " +
                "AND WorkOrderStates.ISOVERDUE = false GROUP BY WorkOrder_Queue.QUEUEID, WorkOrderStates.PRIORITYID ) AS SlaNotViolatedTable " +
                "ON InboundTable.QUEUEID = SlaNotViolatedTable.QUEUEID " +
                "AND InboundTable.PRIORITYID = SlaNotViolatedTable.PRIORITYID " +

                "LEFT JOIN PriorityDefinition ON InboundTable.PRIORITYID = PriorityDefinition.PRIORITYID " +
                "\nORDER BY InboundTable.QUEUEID, " +
                "InboundTable.PRIORITYID";
        // The newline before ORDER BY only changes the text layout. Rows come back sorted by queue
        // id and then priority id, not by the names shown.
        return sqlString;

    }

    /**
     * Counts work orders created in each year and month, each paired with the number completed in
     * the same calendar year and month. The Completed subquery formats COMPLETEDTIME with to_char
     * and compares it with max(from_unixtime(wo.CREATEDTIME/1000)). That aggregate uses only outer
     * columns, so PostgreSQL evaluates it once per outer group, and it yields a timestamp inside
     * that group's month. Completions are therefore counted by when they finished, whatever month
     * the work order was created in. Rows with COMPLETEDTIME of 0 or less are left out.
     */
    @Override
    public String getCountofRequestCreatedAndCompletedByYearAndMonth(){

        // Default variant: only work orders created after CURRENT_DATE minus one year are grouped.
        // The 'Month' pattern yields the full month name padded with blanks. ORDER BY 1,2 sorts
        // those names as text, so within a year April comes before January.
        String sqlString = "select to_char(from_unixtime(wo.CREATEDTIME/1000),'YYYY') \"Year\", to_char(from_unixtime(wo.CREATEDTIME/1000),'Month') \"Month\" , count(wo.workorderid) created,"
                + "(SELECT count(wo_comp.workorderid) from workorder wo_comp where wo_comp.completedtime>0 and to_char(from_unixtime(wo_comp.COMPLETEDTIME/1000),'YYYY')=to_char(max(from_unixtime(wo.CREATEDTIME/1000)),'YYYY') AND  to_char(from_unixtime(wo_comp.COMPLETEDTIME/1000),'Month')= to_char(max(from_unixtime(wo.CREATEDTIME/1000)),'Month')) \"Completed\" "
                + "FROM workorder wo LEFT JOIN WorkOrderStates wos ON wo.WORKORDERID=wos.WORKORDERID LEFT JOIN StatusDefinition std ON wos.STATUSID=std.STATUSID "
                + "where from_unixtime(wo.CREATEDTIME/1000) > CURRENT_DATE-INTERVAL '1 YEAR'   group by to_char(from_unixtime(wo.CREATEDTIME/1000),'YYYY'),to_char(from_unixtime(wo.CREATEDTIME/1000),'Month')"
                + "\nORDER BY 1,2";

        // When MDHSettings reports an MDH setup, the string built above is discarded. It is
        // replaced by the same query without the one-year creation filter, so work orders of every
        // age are counted.
        if(MDHSettings.getInstance().isMDHSetup()){

            // The Completed subquery and the LEFT JOINs to WorkOrderStates and StatusDefinition
            // are unchanged. The joins add no condition in either variant, and year groups here
            // can span the whole table.
            sqlString ="select to_char(from_unixtime(wo.CREATEDTIME/1000),'YYYY') \"Year\", to_char(from_unixtime(wo.CREATEDTIME/1000),'Month') \"Month\" , count(wo.workorderid) created,"
                    + "(SELECT count(wo_comp.workorderid) from workorder wo_comp where wo_comp.completedtime>0 and to_char(from_unixtime(wo_comp.COMPLETEDTIME/1000),'YYYY')=to_char(max(from_unixtime(wo.CREATEDTIME/1000)),'YYYY') AND  to_char(from_unixtime(wo_comp.COMPLETEDTIME/1000),'Month')= to_char(max(from_unixtime(wo.CREATEDTIME/1000)),'Month')) \"Completed\" "
                    + "FROM workorder wo LEFT JOIN WorkOrderStates wos ON wo.WORKORDERID=wos.WORKORDERID LEFT JOIN StatusDefinition std ON wos.STATUSID=std.STATUSID  group by to_char(from_unixtime(wo.CREATEDTIME/1000),'YYYY'),to_char(from_unixtime(wo.CREATEDTIME/1000),'Month')"
                    + "\nORDER BY 1,2";        }

        // The settings check runs on every call, so a change in MDHSettings shows up in the next
        // string returned.
        return sqlString;
    }

    /**
     * Sorts work orders created between fromDate and toDate, with COMPLETEDTIME above 0, into
     * resolution-time buckets per queue name. Duration is COMPLETEDTIME minus CREATEDTIME in
     * milliseconds, divided by 60*60*1000*1.0 for hours or by 24*60*60*1000*1.0 for days. The 1.0
     * makes the division non-integer, so fractions are kept. For example, 5,400,000 ms is 1.5
     * hours, which fails the <= 1 test and lands in '1-4 hrs'.
     */
    @Override
    public String getClosedWithinRangeByGroup(){

        // Each bucket excludes its lower bound and includes its upper bound. Exactly 4 hours
        // counts in '1-4 hrs', and exactly 48 hours in '1-2 days', whose lower bound is tested in
        // hours (> 24) and upper bound in days (<= 2). Total counts durations above zero, which
        // equals the sum of the buckets; a zero or negative duration appears in no column. Work
        // orders without a queue share one group with a NULL name, which an ascending ORDER BY
        // places last in PostgreSQL.
        String sqlString = "SELECT " +
                " QueueDefinition.QUEUENAME \"Group\", " +
                " sum(CASE WHEN  (WORKORDER.COMPLETEDTIME - WORKORDER.CREATEDTIME) > 0 THEN 1 ELSE 0 " +
                "END) \"Total\", " +
                " sum(CASE WHEN ((WORKORDER.COMPLETEDTIME - WORKORDER.CREATEDTIME)/(60*60*1000*1.0))> 0 AND  ((WORKORDER.COMPLETEDTIME - WORKORDER.CREATEDTIME)/(60*60*1000*1.0)) <= 1 THEN 1 ELSE 0 " +
                "END) \"< 1 hr\", " +
                " sum(CASE WHEN ((WORKORDER.COMPLETEDTIME - WORKORDER.CREATEDTIME)/(60*60*1000*1.0)) >" +
                " 1 AND ((WORKORDER.COMPLETEDTIME - WORKORDER.CREATEDTIME)/(60*60*1000*1.0)) <= 4  " +
                "THEN 1 ELSE 0 END ) \"1-4 hrs\", " +
                "sum(CASE WHEN ((WORKORDER.COMPLETEDTIME - WORKORDER.CREATEDTIME)/(60*60*1000*1.0)) > " +
                "4 AND ((WORKORDER.COMPLETEDTIME - WORKORDER.CREATEDTIME)/(60*60*1000*1.0)) <= 8  " +
                "THEN 1 ELSE 0 END ) \"4-8 hrs\", " +
                "sum(CASE WHEN ((WORKORDER.COMPLETEDTIME - WORKORDER.CREATEDTIME)/(60*60*1000*1.0)) >" +
                " 8 AND ((WORKORDER.COMPLETEDTIME - WORKORDER.CREATEDTIME)/(60*60*1000*1.0)) <= 12  " +
                "THEN 1 ELSE 0 END ) \"8-12 hrs\", " +
                "sum(CASE WHEN ((WORKORDER.COMPLETEDTIME - WORKORDER.CREATEDTIME)/(60*60*1000*1.0)) > " +
                "12 AND ((WORKORDER.COMPLETEDTIME - WORKORDER.CREATEDTIME)/(60*60*1000*1.0)) <= " +
                "24  THEN 1 ELSE 0 END ) \"12-24 hrs\", " +
                "sum(CASE WHEN ((WORKORDER.COMPLETEDTIME - WORKORDER.CREATEDTIME)/(60*60*1000*1.0)) " +
                "> 24 AND ((WORKORDER.COMPLETEDTIME - WORKORDER.CREATEDTIME)/(24*60*60*1000*1.0)) <= 2 " +
                " THEN 1 ELSE 0 END ) \"1-2 days\", " +
                "sum(CASE WHEN ((WORKORDER.COMPLETEDTIME - WORKORDER.CREATEDTIME)/(24*60*60*1000*1.0)) >" +
                " 2 AND ((WORKORDER.COMPLETEDTIME - WORKORDER.CREATEDTIME)/(24*60*60*1000*1.0)) <= 5  " +
                "THEN 1 ELSE 0 END ) \"2-5 days\", " +
                "sum(CASE WHEN ((WORKORDER.COMPLETEDTIME - WORKORDER.CREATEDTIME)/(24*60*60*1000*1.0)) " +
                "> 5 AND ((WORKORDER.COMPLETEDTIME - WORKORDER.CREATEDTIME)/(24*60*60*1000*1.0)) <= " +
                "10  THEN 1 ELSE 0 END ) \"5-10 days\", " +
                "sum(CASE WHEN ((WORKORDER.COMPLETEDTIME - WORKORDER.CREATEDTIME)/(24*60*60*1000*1.0)) " +
                "> 10 AND ((WORKORDER.COMPLETEDTIME - WORKORDER.CREATEDTIME)/(24*60*60*1000*1.0))" +
                " <= 20  THEN 1 ELSE 0 END ) \"10-20 days\", " +
                "sum(CASE WHEN ((WORKORDER.COMPLETEDTIME - WORKORDER.CREATEDTIME)/(24*60*60*1000*1.0))" +
                " > 20 AND ((WORKORDER.COMPLETEDTIME - WORKORDER.CREATEDTIME)/(24*60*60*1000*1.0)) <= 30 " +
                " THEN 1 ELSE 0 END ) \"20-30 days\", " +
                "sum(CASE WHEN ((WORKORDER.COMPLETEDTIME - WORKORDER.CREATEDTIME)/(24*60*60*1000*1.0)) " +
                "> 30 AND ((WORKORDER.COMPLETEDTIME - WORKORDER.CREATEDTIME)/(24*60*60*1000*1.0)) " +
                "<= 45  THEN 1 ELSE 0 END ) \"30-45 days\", " +
                "sum(CASE WHEN  ((WORKORDER.COMPLETEDTIME - WORKORDER.CREATEDTIME)/(24*60*60*1000*1.0)) " +
                ">45 THEN 1 ELSE 0 END) \"45+ days\" " +
                "FROM WorkOrder " +
                "    LEFT JOIN WorkOrderStates ON WorkOrder.WORKORDERID = WorkOrderStates.WORKORDERID " +
                " LEFT JOIN WorkOrder_Queue ON WorkOrder.WORKORDERID = WorkOrder_Queue.WORKORDERID  " +
                " LEFT JOIN QueueDefinition ON WorkOrder_Queue.QUEUEID = QueueDefinition.QUEUEID " +
                " WHERE  "
                +"WorkOrder.COMPLETEDTIME>0 AND WorkOrder.CREATEDTIME >=" +
                "fromDate   AND  WorkOrder.CREATEDTIME <=toDate  GROUP BY " +
                "QueueDefinition.QUEUENAME \n"
                + "ORDER BY 1 asc";

        // The WHERE clause tests only the creation time, so a work order completed after toDate is
        // still counted if it was created in range.
        return sqlString;
    }

    /**
     * Counts all work orders, with no date range, by month name and by three-hour band of the
     * creation hour read from from_unixtime(CREATEDTIME/1000). The first band includes both ends,
     * covering hours 0 to 3, which is four hours. Later bands exclude their lower end (4 to 6, 7
     * to 9, and so on). So hour 3 lands in the first band and hour 4 in the second, and the last
     * band holds hours 22 and 23.
     */
    @Override
    public String getRequestCreatedbyHour(){

        // Grouping uses the month name only, so the same month in different years shares one row,
        // and ordering by that text lists months alphabetically.
        String sqlString = "select to_char(from_unixtime(wo.CREATEDTIME/1000),'Month') \"Month\","
                + "sum(CASE WHEN  HOUR(from_unixtime(wo.CREATEDTIME/1000))>=0 AND   HOUR(from_unixtime(wo.CREATEDTIME/1000)) <= 3 THEN 1 ELSE 0 END) \"0:0 to 3:0 hrs\","
                + "sum(CASE WHEN  HOUR(from_unixtime(wo.CREATEDTIME/1000))>3 AND   HOUR(from_unixtime(wo.CREATEDTIME/1000)) <= 6 THEN 1 ELSE 0 END) \"3:00 to 6:00 hrs\"," +
                "sum(CASE WHEN  HOUR(from_unixtime(wo.CREATEDTIME/1000))>6 AND   HOUR(from_unixtime(wo.CREATEDTIME/1000)) <= 9 THEN 1 ELSE 0 END) \"6:00 to 9:00 hrs\","
                + "sum(CASE WHEN  HOUR(from_unixtime(wo.CREATEDTIME/1000))>9 AND   HOUR(from_unixtime(wo.CREATEDTIME/1000)) <= 12 THEN 1 ELSE 0 END) \"9:00 to 12:00 hrs\","
                + "sum(CASE WHEN  HOUR(from_unixtime(wo.CREATEDTIME/1000))>12 AND   HOUR(from_unixtime(wo.CREATEDTIME/1000)) <= 15 THEN 1 ELSE 0 END) \"12:00 to 15:00 hrs\","
                + "sum(CASE WHEN  HOUR(from_unixtime(wo.CREATEDTIME/1000))>15 AND   HOUR(from_unixtime(wo.CREATEDTIME/1000)) <= 18 THEN 1 ELSE 0 END) \"15:00 to 18:00 hrs\","
                + "sum(CASE WHEN  HOUR(from_unixtime(wo.CREATEDTIME/1000))>18 AND   HOUR(from_unixtime(wo.CREATEDTIME/1000)) <= 21 THEN 1 ELSE 0 END) \"18:00 to 21:00 hrs\","
                + "sum(CASE WHEN  HOUR(from_unixtime(wo.CREATEDTIME/1000))>21 AND   HOUR(from_unixtime(wo.CREATEDTIME/1000)) <= 24 THEN 1 ELSE 0 END) \"21:00 to 24:00 hrs\" from workorder wo group by to_char(from_unixtime(wo.CREATEDTIME/1000),'Month') "
                + "\norder by to_char(from_unixtime(wo.CREATEDTIME/1000),'Month')";
        // A row with a NULL CREATEDTIME yields a NULL hour, so it matches no band and falls in a
        // group with a NULL month.
        return sqlString;
    }

    /**
     * Builds one row per impact value among work orders created in range. InboundTable is the
     * driving set, and each status count comes from its own derived table joined on IMPACTID.
     * Closed counts statuses with ISPENDING false. Open and On Hold split pending statuses by
     * STATUSSTOPCLOCK false or true. Resolved matches the status name, and Awaiting User Response
     * matches NOTIFICATIONSTATUS 'TECH_REPLY'. A count with no row in its derived table shows as
     * NULL rather than 0.
     */
    @Override
    public String getRequestCountinStatusByImpact(){

        // Closed Percentage divides by INBOUND, which is at least 1 for any existing row, so 4
        // closed of 10 created gives 40. The SLA counts cover every work order created in range,
        // whatever its status, but their percentages divide by COMPLETED, the non-pending count.
        // The violated and not-violated percentages therefore need not add up to 100. A NULL
        // COMPLETED makes those percentages NULL.
        String sqlString = "SELECT ImpactDefinition.NAME \"Impact\",InProgressTable.INPROGRESS \"Open\",OnHoldTable.ONHOLD \"On Hold\",ResolvedTable.RESOLVED \"Resolved\", "
                + "   CompletedTable.COMPLETED \"Closed\",PendingTable.PENDINGRESPONSE \"Awaiting User Response\",  "
                + "  InboundTable.INBOUND \"TotalCount\", "
                + "   ( (CompletedTable.COMPLETED*100)/InboundTable.INBOUND)  \"Closed Percentage\","
                + "SlaViolatedTable.SLA_VIOLATED \"SLA Violated Count\" ,( (SlaViolatedTable.SLA_VIOLATED*100)/CompletedTable.COMPLETED )  \"SLA Violated %\" ,SlaNotViolatedTable.SLA_NOT_VIOLATED \"SLA Not Violated\","
                + "( (SlaNotViolatedTable.SLA_NOT_VIOLATED*100)/CompletedTable.COMPLETED )  \"% SLA Not Violated\"     "
                + " FROM ImpactDefinition  "
                + "RIGHT JOIN ( SELECT  WorkOrderStates.IMPACTID, COUNT(WorkOrder.WORKORDERID) INBOUND "
                + "FROM WorkOrder  LEFT JOIN WorkOrderStates ON WorkOrder.WORKORDERID=WorkOrderStates.WORKORDERID  "
                + "WHERE  WorkOrder.CREATEDTIME >= fromDate AND WorkOrder.CREATEDTIME <= toDate "
                + "GROUP BY  WorkOrderStates.IMPACTID ) AS InboundTable "
                + "ON  InboundTable.IMPACTID = ImpactDefinition.IMPACTID "
                + "LEFT JOIN( SELECT  WorkOrderStates.IMPACTID, COUNT(WorkOrder.WORKORDERID) COMPLETED "
                + "FROM WorkOrder  LEFT JOIN WorkOrderStates ON WorkOrder.WORKORDERID=WorkOrderStates.WORKORDERID  "
                + "LEFT JOIN STATUSDEFINITION ON STATUSDEFINITION.STATUSID=WorkOrderStates.STATUSID "
                + "WHERE  WorkOrder.CREATEDTIME >= fromDate "
                + "AND WorkOrder.CREATEDTIME <= toDate AND STATUSDEFINITION.ISPENDING= false GROUP BY WorkOrderStates.IMPACTID ) "
                + "AS CompletedTable ON InboundTable.IMPACTID = CompletedTable.IMPACTID "
                + "LEFT JOIN( SELECT WorkOrderStates.IMPACTID, COUNT(WorkOrder.WORKORDERID) INPROGRESS "
                + "FROM WorkOrder  LEFT JOIN WorkOrderStates ON WorkOrder.WORKORDERID=WorkOrderStates.WORKORDERID  "
                + "LEFT JOIN STATUSDEFINITION ON STATUSDEFINITION.STATUSID=WorkOrderStates.STATUSID "
                + "WHERE  WorkOrder.CREATEDTIME >= fromDate "
                + "AND WorkOrder.CREATEDTIME <= toDate AND STATUSDEFINITION.ISPENDING=true AND STATUSDEFINITION.STATUSSTOPCLOCK=false "
                + "GROUP BY WorkOrderStates.IMPACTID ) AS InProgressTable "
                + "ON InboundTable.IMPACTID = InProgressTable.IMPACTID "
                + "LEFT JOIN( SELECT WorkOrderStates.IMPACTID, COUNT(WorkOrder.WORKORDERID) ONHOLD "
                + "FROM WorkOrder  LEFT JOIN WorkOrderStates ON WorkOrder.WORKORDERID=WorkOrderStates.WORKORDERID  "
                + "LEFT JOIN STATUSDEFINITION ON STATUSDEFINITION.STATUSID=WorkOrderStates.STATUSID "
                + "WHERE  WorkOrder.CREATEDTIME >= fromDate "
                + "AND WorkOrder.CREATEDTIME <= toDate AND STATUSDEFINITION.ISPENDING=true AND STATUSDEFINITION.STATUSSTOPCLOCK=true GROUP BY WorkOrderStates.IMPACTID ) "
                + "AS OnHoldTable ON InboundTable.IMPACTID = OnHoldTable.IMPACTID "
                + "LEFT JOIN( SELECT WorkOrderStates.IMPACTID, COUNT(WorkOrder.WORKORDERID) RESOLVED "
                + "FROM WorkOrder  LEFT JOIN WorkOrderStates ON WorkOrder.WORKORDERID=WorkOrderStates.WORKORDERID  "
                + "LEFT JOIN STATUSDEFINITION ON STATUSDEFINITION.STATUSID=WorkOrderStates.STATUSID "
                + "WHERE  WorkOrder.CREATEDTIME >= fromDate "
                + "AND WorkOrder.CREATEDTIME <= toDate AND STATUSDEFINITION.STATUSNAME = 'Resolved' GROUP BY WorkOrderStates.IMPACTID ) "
                + "AS ResolvedTable ON InboundTable.IMPACTID = ResolvedTable.IMPACTID "
                + "LEFT JOIN( SELECT WorkOrderStates.IMPACTID, COUNT(WorkOrder.WORKORDERID) PENDINGRESPONSE "
                + "FROM WorkOrder  LEFT JOIN WorkOrderStates ON WorkOrder.WORKORDERID=WorkOrderStates.WORKORDERID  "
                + "WHERE  WorkOrder.CREATEDTIME >= fromDate "
                + "AND WorkOrder.CREATEDTIME <= toDate AND WorkOrderStates.NOTIFICATIONSTATUS='TECH_REPLY' "
                + "GROUP BY WorkOrderStates.IMPACTID ) AS PendingTable ON InboundTable.IMPACTID = PendingTable.IMPACTID "
            //sla violated
                + "LEFT JOIN(SELECT WorkOrderStates.IMPACTID,COUNT(WorkOrder.WORKORDERID) SLA_VIOLATED "
                + "FROM WorkOrder LEFT JOIN WorkOrderStates ON WorkOrder.WORKORDERID=WorkOrderStates.WORKORDERID "
                + "WHERE WorkOrder.CREATEDTIME >= fromDate "
                + "AND WorkOrder.CREATEDTIME <= toDate AND WorkOrderStates.ISOVERDUE = true GROUP BY WorkOrderStates.IMPACTID ) "
                + "AS SlaViolatedTable ON InboundTable.IMPACTID = SlaViolatedTable.IMPACTID "
            // SLA NOT VIOLATED
                + "LEFT JOIN(SELECT WorkOrderStates.IMPACTID,COUNT(WorkOrder.WORKORDERID) SLA_NOT_VIOLATED "
                + "FROM WorkOrder LEFT JOIN WorkOrderStates ON WorkOrder.WORKORDERID=WorkOrderStates.WORKORDERID "
                + "WHERE WorkOrder.CREATEDTIME >= fromDate "
                + "AND WorkOrder.CREATEDTIME <= toDate AND WorkOrderStates.ISOVERDUE = false GROUP BY WorkOrderStates.IMPACTID ) "
                + "AS SlaNotViolatedTable ON InboundTable.IMPACTID = SlaNotViolatedTable.IMPACTID  "

                +"\nORDER BY  InboundTable.IMPACTID ";
        // Work orders with no impact form an InboundTable group with a NULL IMPACTID. NULL never
        // equals NULL in the joins, so that row shows only its TotalCount, and ORDER BY IMPACTID
        // places it last.
        return sqlString;
    }

    /**
     * Sorts every currently pending work order, with no date range, into age buckets per queue
     * name. The status filter keeps STATUSIDs whose StatusDefinition row has ISPENDING true, and
     * the INNER JOIN drops work orders with no WorkOrderStates row. Age is DATE_PART('day', now()
     * - creation time), the day field of the interval. For example, 4 days and 6 hours gives 4,
     * which lands in '2 - 5 Days'.
     */
    @Override
    public String getPendingRequestAgeByGroup(){

        // Each COUNT over CASE ... ELSE NULL counts only the matching rows. Bucket bounds exclude
        // the lower end and include the upper end, so an age of exactly 2 days falls in '0 - 2
        // Days'. The six buckets together cover every non-NULL age. Work orders without a queue
        // are grouped under a NULL name.
        String sqlString = "SELECT QUEUEDEFINITION.QUEUENAME,COUNT(WORKORDER.WORKORDERID) \"Total Pending Count\""
                + ",COUNT(CASE WHEN DATE_PART('day', now() - FROM_UNIXTIME(WORKORDER.CREATEDTIME/1000)) <= 2 THEN 1 ELSE NULL END) \"0 - 2 Days\""
                + ",COUNT(CASE when DATE_PART('day', now() - FROM_UNIXTIME(WORKORDER.CREATEDTIME/1000)) <= 5 and DATE_PART('day', now() - FROM_UNIXTIME(WORKORDER.CREATEDTIME/1000)) > 2 THEN 1 ELSE NULL END) \"2 - 5 Days\""
                + ", COUNT(CASE when DATE_PART('day', now() - FROM_UNIXTIME(WORKORDER.CREATEDTIME/1000)) <= 10 and DATE_PART('day', now() - FROM_UNIXTIME(WORKORDER.CREATEDTIME/1000)) > 5 THEN 1 ELSE NULL END) \"5 - 10 Days\""
                + ", COUNT(CASE when DATE_PART('day', now() - FROM_UNIXTIME(WORKORDER.CREATEDTIME/1000)) <= 15 and DATE_PART('day', now() - FROM_UNIXTIME(WORKORDER.CREATEDTIME/1000)) > 10 THEN 1 ELSE NULL END) \"10 - 15 Days\""
                + ", COUNT(CASE when DATE_PART('day', now() - FROM_UNIXTIME(WORKORDER.CREATEDTIME/1000)) <= 30 and DATE_PART('day', now() - FROM_UNIXTIME(WORKORDER.CREATEDTIME/1000)) > 15 THEN 1 ELSE NULL END) \"15 - 30 Days\""
                + ", COUNT(CASE when DATE_PART('day', now() - FROM_UNIXTIME(WORKORDER.CREATEDTIME/1000)) > 30 THEN 1 ELSE NULL END) \"More than 30 Days\""
                + " FROM WORKORDER INNER JOIN WORKORDERSTATES on WORKORDERSTATES.WORKORDERID = WORKORDER.WORKORDERID "
                + "LEFT JOIN STATUSDEFINITION on STATUSDEFINITION.STATUSID = WORKORDERSTATES.STATUSID "
                +"LEFT JOIN WORKORDER_QUEUE ON WORKORDER.WORKORDERID = WORKORDER_QUEUE.WORKORDERID "
                +"LEFT JOIN QUEUEDEFINITION ON WORKORDER_QUEUE.QUEUEID=QUEUEDEFINITION.QUEUEID "+
                "WHERE WORKORDERSTATES.STATUSID IN ( Select STATUSID from StatusDefinition where ISPENDING=true) GROUP BY QUEUEDEFINITION.QUEUENAME "
                + "\nORDER BY QUEUEDEFINITION.QUEUENAME";
        // Queue names come back in text order, with the NULL-named group after them.
        return sqlString;
    }

    /**
     * Uses the same pending-age buckets and status filter as the per-queue report, but groups by
     * the category name found through WorkOrderStates.CATEGORYID. Work orders without a category
     * form a NULL-named group. The STATUSDEFINITION join adds no condition, because pending status
     * is checked through the IN subquery.
     */
    @Override
    public String getPendingRequestAgeByCategory(){

        // Because the day field ignores the hours part, an order created 2 days and 23 hours ago
        // still reads as age 2 and counts in '0 - 2 Days'.
        String sqlString = "SELECT CATEGORYDEFINITION.CATEGORYNAME,COUNT(WORKORDER.WORKORDERID) \"Total Pending Count\""
                + ",COUNT(CASE WHEN DATE_PART('day', now() - FROM_UNIXTIME(WORKORDER.CREATEDTIME/1000)) <= 2 THEN 1 ELSE NULL END) \"0 - 2 Days\""
                + ",COUNT(CASE when DATE_PART('day', now() - FROM_UNIXTIME(WORKORDER.CREATEDTIME/1000)) <= 5 and DATE_PART('day', now() - FROM_UNIXTIME(WORKORDER.CREATEDTIME/1000)) > 2 THEN 1 ELSE NULL END) \"2 - 5 Days\""
                + ", COUNT(CASE when DATE_PART('day', now() - FROM_UNIXTIME(WORKORDER.CREATEDTIME/1000)) <= 10 and DATE_PART('day', now() - FROM_UNIXTIME(WORKORDER.CREATEDTIME/1000)) > 5 THEN 1 ELSE NULL END) \"5 - 10 Days\""
                + ", COUNT(CASE when DATE_PART('day', now() - FROM_UNIXTIME(WORKORDER.CREATEDTIME/1000)) <= 15 and DATE_PART('day', now() - FROM_UNIXTIME(WORKORDER.CREATEDTIME/1000)) > 10 THEN 1 ELSE NULL END) \"10 - 15 Days\""
                + ", COUNT(CASE when DATE_PART('day', now() - FROM_UNIXTIME(WORKORDER.CREATEDTIME/1000)) <= 30 and DATE_PART('day', now() - FROM_UNIXTIME(WORKORDER.CREATEDTIME/1000)) > 15 THEN 1 ELSE NULL END) \"15 - 30 Days\""
                + ", COUNT(CASE when DATE_PART('day', now() - FROM_UNIXTIME(WORKORDER.CREATEDTIME/1000)) > 30 THEN 1 ELSE NULL END) \"More than 30 Days\""
                + " FROM WORKORDER INNER JOIN WORKORDERSTATES on WORKORDERSTATES.WORKORDERID = WORKORDER.WORKORDERID "
                + "LEFT JOIN STATUSDEFINITION on STATUSDEFINITION.STATUSID = WORKORDERSTATES.STATUSID "
                +"LEFT JOIN CATEGORYDEFINITION ON WORKORDERSTATES.CATEGORYID=CATEGORYDEFINITION.CATEGORYID "+
                "WHERE WORKORDERSTATES.STATUSID IN ( Select STATUSID from StatusDefinition where ISPENDING=true) GROUP BY CATEGORYDEFINITION.CATEGORYNAME "
                + "\nORDER BY CATEGORYDEFINITION.CATEGORYNAME";
        // Rows are ordered by category name as text, with the NULL group last in ascending order.
        return sqlString;
    }

    /**
     * Sorts pending work orders into age buckets per owner, joining AAAUSER on
     * WorkOrderStates.OWNERID. Grouping uses FIRST_NAME alone, so owners with the same first name
     * merge into one row. Unassigned work orders and owners without a first name fall into a
     * single NULL row.
     */
    @Override
    public String getPendingRequestAgeByTechnician(){

        String sqlString = "SELECT AAAUSER.FIRST_NAME,COUNT(WORKORDER.WORKORDERID) \"Total Pending Count\""
                + ",COUNT(CASE WHEN DATE_PART('day', now() - FROM_UNIXTIME(WORKORDER.CREATEDTIME/1000)) <= 2 THEN 1 ELSE NULL END) \"0 - 2 Days\""
                + ",COUNT(CASE when DATE_PART('day', now() - FROM_UNIXTIME(WORKORDER.CREATEDTIME/1000)) <= 5 and DATE_PART('day', now() - FROM_UNIXTIME(WORKORDER.CREATEDTIME/1000)) > 2 THEN 1 ELSE NULL END) \"2 - 5 Days\""
                + ", COUNT(CASE when DATE_PART('day', now() - FROM_UNIXTIME(WORKORDER.CREATEDTIME/1000)) <= 10 and DATE_PART('day', now() - FROM_UNIXTIME(WORKORDER.CREATEDTIME/1000)) > 5 THEN 1 ELSE NULL END) \"5 - 10 Days\""
                + ", COUNT(CASE when DATE_PART('day', now() - FROM_UNIXTIME(WORKORDER.CREATEDTIME/1000)) <= 15 and DATE_PART('day', now() - FROM_UNIXTIME(WORKORDER.CREATEDTIME/1000)) > 10 THEN 1 ELSE NULL END) \"10 - 15 Days\""
                + ", COUNT(CASE when DATE_PART('day', now() - FROM_UNIXTIME(WORKORDER.CREATEDTIME/1000)) <= 30 and DATE_PART('day', now() - FROM_UNIXTIME(WORKORDER.CREATEDTIME/1000)) > 15 THEN 1 ELSE NULL END) \"15 - 30 Days\""
                + ", COUNT(CASE when DATE_PART('day', now() - FROM_UNIXTIME(WORKORDER.CREATEDTIME/1000)) > 30 THEN 1 ELSE NULL END) \"More than 30 Days\""
                + " FROM WORKORDER INNER JOIN WORKORDERSTATES on WORKORDERSTATES.WORKORDERID = WORKORDER.WORKORDERID "
                + "LEFT JOIN STATUSDEFINITION on STATUSDEFINITION.STATUSID = WORKORDERSTATES.STATUSID "
                +"LEFT JOIN AAAUSER ON WORKORDERSTATES.OWNERID=AAAUSER.USER_ID "+
                "WHERE WORKORDERSTATES.STATUSID IN ( Select STATUSID from StatusDefinition where ISPENDING=true) GROUP BY AAAUSER.FIRST_NAME "
                + "\nORDER BY AAAUSER.FIRST_NAME";
        // Rows are ordered by first name as text, and the merged NULL row sorts after all named
        // owners.
        return sqlString;
    }

    /**
     * Sorts pending work orders into age buckets per priority name, found through
     * WorkOrderStates.PRIORITYID, using the same day-field age and bucket bounds as the other
     * pending-age reports. For example, a work order created 31 days and 2 hours ago has age 31,
     * fails every <= test and counts only under 'More than 30 Days'.
     */
    @Override
    public String getPendingRequestAgeByPriority(){

        // Rows are ordered by priority name as text, not by priority id, so the order follows the
        // spelling of the names.
        String sqlString = "SELECT PRIORITYDEFINITION.PRIORITYNAME,COUNT(WORKORDER.WORKORDERID) \"Total Pending Count\""
                + ",COUNT(CASE WHEN DATE_PART('day', now() - FROM_UNIXTIME(WORKORDER.CREATEDTIME/1000)) " +
                " <= 2 THEN 1 ELSE NULL END) \"0 - 2 Days\""
                + ",COUNT(CASE when DATE_PART('day', now() - FROM_UNIXTIME(WORKORDER.CREATEDTIME/1000))  " +
                "<= 5 and DATE_PART('day', now() - FROM_UNIXTIME(WORKORDER.CREATEDTIME/1000))  > " +
                "2 THEN 1 ELSE NULL END) \"2 - 5 Days\""
                + ", COUNT(CASE when DATE_PART('day', now() - FROM_UNIXTIME(WORKORDER.CREATEDTIME/1000))  " +
                "<= 10 and DATE_PART('day', now() - FROM_UNIXTIME(WORKORDER.CREATEDTIME/1000))  > 5 " +
                "THEN 1 ELSE NULL END) \"5 - 10 Days\""
                + ", COUNT(CASE when DATE_PART('day', now() - FROM_UNIXTIME(WORKORDER.CREATEDTIME/1000))  " +
                "<= 15 and DATE_PART('day', now() - FROM_UNIXTIME(WORKORDER.CREATEDTIME/1000))  > 10 " +
                "THEN 1 ELSE NULL END) \"10 - 15 Days\""
                + ", COUNT(CASE when DATE_PART('day', now() - FROM_UNIXTIME(WORKORDER.CREATEDTIME/1000))  " +
                "<= 30 and DATE_PART('day', now() - FROM_UNIXTIME(WORKORDER.CREATEDTIME/1000))  > 15 " +
                "THEN 1 ELSE NULL END) \"15 - 30 Days\""
                + ", COUNT(CASE when DATE_PART('day', now() - FROM_UNIXTIME(WORKORDER.CREATEDTIME/1000)) " +
                " > 30 THEN 1 ELSE NULL END) \"More than 30 Days\""
                + " FROM WORKORDER INNER JOIN WORKORDERSTATES on WORKORDERSTATES.WORKORDERID = WORKORDER.WORKORDERID "
                + "LEFT JOIN STATUSDEFINITION on STATUSDEFINITION.STATUSID = WORKORDERSTATES.STATUSID "
                +"LEFT JOIN PRIORITYDEFINITION ON WORKORDERSTATES.PRIORITYID=PRIORITYDEFINITION.PRIORITYID "+
                "WHERE WORKORDERSTATES.STATUSID IN ( Select STATUSID from StatusDefinition where ISPENDING=true) GROUP BY PRIORITYDEFINITION.PRIORITYNAME "
                + "\nORDER BY PRIORITYDEFINITION.PRIORITYNAME";
        return sqlString;
    }
}
