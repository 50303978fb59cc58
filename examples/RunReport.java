import com.calvodex.servicedesk.reports.utils.DefaultReportsInterface;
import com.calvodex.servicedesk.reports.utils.PGSQLDefaultReports;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Prints one default report from a PostgreSQL database, tab-separated with a header line:
 * RunReport REPORT FIRST-DAY LAST-DAY, the days as yyyy-MM-dd in the JVM's time zone.
 */
public class RunReport {

    public static void main(String[] args) throws Exception {
        List<String> reports = Arrays.stream(DefaultReportsInterface.class.getMethods()).map(Method::getName).sorted().toList();
        if (args.length != 3 || !reports.contains(args[0])) {
            System.err.println("usage: RunReport REPORT FIRST-DAY LAST-DAY, with REPORT one of " + String.join(", ", reports));
            System.exit(1);
        }
        ZoneId zone = ZoneId.systemDefault();
        long from = LocalDate.parse(args[1]).atStartOfDay(zone).toInstant().toEpochMilli();
        long to = LocalDate.parse(args[2]).plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli() - 1;
        String sql = (String) DefaultReportsInterface.class.getMethod(args[0]).invoke(new PGSQLDefaultReports());

        Matcher words = Pattern.compile("fromDate|toDate").matcher(sql);
        List<Long> values = new ArrayList<>();
        while (words.find()) {
            values.add(words.group().equals("fromDate") ? from : to);
        }
        try (Connection connection = DriverManager.getConnection(
                System.getProperty("db.url", "jdbc:postgresql://localhost:5432/postgres"),
                System.getProperty("db.user", "postgres"),
                System.getProperty("db.password", "postgres"));
             PreparedStatement statement = connection.prepareStatement(words.replaceAll("?"))) {
            for (int i = 0; i < values.size(); i++) {
                statement.setLong(i + 1, values.get(i));
            }
            try (ResultSet result = statement.executeQuery()) {
                int columns = result.getMetaData().getColumnCount();
                StringJoiner header = new StringJoiner("\t");
                for (int i = 1; i <= columns; i++) {
                    header.add(result.getMetaData().getColumnLabel(i));
                }
                System.out.println(header);
                while (result.next()) {
                    StringJoiner row = new StringJoiner("\t");
                    for (int i = 1; i <= columns; i++) {
                        String cell = result.getString(i);
                        row.add(cell == null ? "" : cell);
                    }
                    System.out.println(row);
                }
            }
        }
    }
}
