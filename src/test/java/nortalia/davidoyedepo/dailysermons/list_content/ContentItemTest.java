/*
 * Unit tests for ContentItem's JSON parsing. The summary comes from the last field present among
 * summary, description and content. mediaType picks mp3 over mp4 and falls back to text.
 */
package nortalia.davidoyedepo.dailysermons.list_content;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

public class ContentItemTest {

    private static ContentItem item(String json) throws Exception {
        return new ContentItem(new JSONObject(json));
    }

    @Test
    public void summaryTakesTheLastGivenOfSummaryDescriptionContent() throws Exception {
        assertEquals("s", item("{summary: 's'}").summary);
        assertEquals("d", item("{summary: 's', description: 'd'}").summary);
        assertEquals("c", item("{summary: 's', description: 'd', content: 'c'}").summary);
        // A JSON null summary becomes an empty string.
        assertEquals("", item("{summary: null}").summary);
    }

    @Test
    public void mediaTypePrefersMp3ThenMp4ElseText() throws Exception {
        assertEquals("mp3", item("{mp3_path: 'a.mp3', mp4_path: 'a.mp4'}").mediaType());
        assertEquals("mp4", item("{mp4_path: 'a.mp4'}").mediaType());
        // An empty mp3 path with no mp4 path counts as text.
        assertEquals("text", item("{mp3_path: ''}").mediaType());
    }
}
