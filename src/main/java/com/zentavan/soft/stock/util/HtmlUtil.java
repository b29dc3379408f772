/*
 * Extracts HTML fragments with regular expressions rather than a parser. Each pattern runs from an
 * opening tag to the nearest closing tag of that name, lazily and across line breaks. The helpers
 * chain, e.g. getTables on a page, getTr on each table, then getPureTd on each row for cell text.
 * Methods returning a List give every match in order of appearance. Those returning a String give
 * the last match, or an empty string when there is none.
 */
package com.zentavan.soft.stock.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlUtil {
    /**
     * Lazy matching ends at the first closing tag, so same-kind nesting is cut short: a table
     * holding a table ends at the inner </table>. Tag names have no boundary after them, so <th
     * also starts on <thead and <a on <abbr.
     */
    private static final Pattern
            TR_PATTERN = Pattern.compile("<tr.*?>.*?</tr>", Pattern.DOTALL),
            TD_PATTERN = Pattern.compile("<td.*?>.*?</td>", Pattern.DOTALL),
            TABLE_PATTERN = Pattern.compile("<table.*?>.*?</table>", Pattern.DOTALL),
            OPTION_PATTERN = Pattern.compile("<option.*?>.*?</option>", Pattern.DOTALL),
            DIV_PATTERN = Pattern.compile("<div.*?>.*?</div>", Pattern.DOTALL),
            SPAN_PATTERN = Pattern.compile("<span.*?>.*?</span>", Pattern.DOTALL),
            HREF_PATTERN = Pattern.compile("href=\"([^\"]*)\"", Pattern.DOTALL),
            TBODY_PATTERN = Pattern.compile("<tbody.*?>.*?</tbody>", Pattern.DOTALL),
            TH_PATTERN = Pattern.compile("<th.*?>.*?</th>", Pattern.DOTALL),
            UL_PATTERN = Pattern.compile("<ul.*?>.*?</ul>", Pattern.DOTALL),
            LI_PATTERN = Pattern.compile("<li.*?>.*?</li>", Pattern.DOTALL),
            FONT_PATTERN = Pattern.compile("<font.*?>.*?</font>", Pattern.DOTALL),
            A_PATTERN = Pattern.compile("<a.*?>.*?</a>", Pattern.DOTALL);

    public static String getTable(String body) {
        // Each find overwrites ret, so the last table wins.
        String ret = "";
        Matcher matcher = TABLE_PATTERN.matcher(body);
        while (matcher.find()) {
            ret = matcher.group(0);
        }
        return ret;
    }
    public static List<String> getTables(String body) {
        List<String> tables = new ArrayList<String>();
        Matcher matcher = TABLE_PATTERN.matcher(body);
        while (matcher.find()) {
            tables.add(matcher.group(0));
        }
        return tables;
    }
    public static List<String> getTr(String table) {
        List<String> trs = new ArrayList<String>();
        Matcher matcher = TR_PATTERN.matcher(table);
        while (matcher.find()) {
            String tr = matcher.group(0);
            // Rows are trimmed here, while getTd leaves cells untouched, tags included.
            trs.add(tr.trim());
        }
        return trs;
    }
    public static List<String> getTd(String tr) {
        List<String> tds = new ArrayList<String>();
        Matcher matcher = TD_PATTERN.matcher(tr);
        while (matcher.find()) {
            String td = matcher.group(0);
            tds.add(td);
        }
        return tds;
    }
    public static List<String> getPureTd(String tr) {
        List<String> tds = new ArrayList<String>();
        Matcher matcher = TD_PATTERN.matcher(tr);
        while (matcher.find()) {
            String td = matcher.group(0);
            // Removes every tag and trims, e.g. <td><b> 12.5 </b></td> gives 12.5; entities such
            // as &nbsp; are left as written.
            td = td.replaceAll("\\<.*?>", "").trim();
            tds.add(td);
        }
        return tds;
    }

    public static List<String> getOption(String select) {
        List<String> options = new ArrayList<String>();
        Matcher matcher = OPTION_PATTERN.matcher(select);
        while (matcher.find()) {
            String option = matcher.group(0);
            // Options are reduced to their visible text in the same way.
            options.add(option.replaceAll("\\<.*?>", "").trim());
        }
        return options;
    }

    public static List<String> getDiv(String body) {
        List<String> divs = new ArrayList<String>();
        Matcher matcher = DIV_PATTERN.matcher(body);
        while (matcher.find()) {
            String div = matcher.group(0);
            divs.add(div);
        }
        return divs;
    }
    public static List<String> getSpan(String div) {
        List<String> spans = new ArrayList<String>();
        Matcher matcher = SPAN_PATTERN.matcher(div);
        while (matcher.find()) {
            String span = matcher.group(0);
            spans.add(span);
        }
        return spans;
    }
    public static String getHref(String a) {
        String ret = "";
        Matcher matcher = HREF_PATTERN.matcher(a);
        while (matcher.find()) {
            // group(0) is the whole attribute, so the result keeps the href= prefix and the
            // quotes, taken from the last match.
            ret = matcher.group(0);
        }
        return ret;
    }
    public static List<String> getTbody(String str) {
        List<String> ret = new ArrayList<String>();
        Matcher matcher = TBODY_PATTERN.matcher(str);
        while (matcher.find()) {
            ret.add(matcher.group(0));
        }
        return ret;
    }
    public static List<String> getTh(String table) {
        List<String> ret = new ArrayList<String>();
        Matcher matcher = TH_PATTERN.matcher(table);
        while (matcher.find()) {
            ret.add(matcher.group(0));
        }
        return ret;
    }
    public static List<String> getUls(String body) {
        List<String> uls = new ArrayList<String>();
        Matcher matcher = UL_PATTERN.matcher(body);
        while (matcher.find()) {
            uls.add(matcher.group(0));
        }
        return uls;
    }
    public static List<String> getLis(String body) {
        List<String> lis = new ArrayList<String>();
        Matcher matcher = LI_PATTERN.matcher(body);
        while (matcher.find()) {
            lis.add(matcher.group(0));
        }
        return lis;
    }
    public static String getFont(String a) {
        String ret = "";
        Matcher matcher = FONT_PATTERN.matcher(a);
        while (matcher.find()) {
            // Last font element, tags included.
            ret = matcher.group(0);
        }
        return ret;
    }

    public static String getA(String body) {
        String ret = "";
        Matcher matcher = A_PATTERN.matcher(body);
        while (matcher.find()) {
            // Returns the last whole anchor, tags included; getAs returns text only.
            ret = matcher.group(0);
        }
        return ret;
    }
    public static List<String> getAs(String body) {
        List<String> as = new ArrayList<String>();
        Matcher matcher = A_PATTERN.matcher(body);
        while (matcher.find()) {
            String a = matcher.group(0);
            // Anchor text only, tags stripped and trimmed.
            as.add(a.replaceAll("\\<.*?>", "").trim());
        }
        return as;
    }
}
