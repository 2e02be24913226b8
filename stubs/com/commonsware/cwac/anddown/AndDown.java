package com.commonsware.cwac.anddown;

import org.commonmark.parser.Parser;
import org.commonmark.renderer.html.HtmlRenderer;

/**
 * Stand-in for AndDown, whose Markdown renderer is a native library: it hands the text to
 * commonmark instead. HOEDOWN_HTML_ESCAPE escapes raw HTML in the source.
 */
public class AndDown {

    public static final int HOEDOWN_HTML_ESCAPE = 1 << 1;

    public String markdownToHtml(String markdown, int extensions, int renderFlags) {
        HtmlRenderer renderer = HtmlRenderer.builder()
                .escapeHtml((renderFlags & HOEDOWN_HTML_ESCAPE) != 0)
                .build();
        return renderer.render(Parser.builder().build().parse(markdown));
    }
}
