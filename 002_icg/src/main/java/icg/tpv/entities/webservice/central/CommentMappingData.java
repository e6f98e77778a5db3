/*
 * Links an external comment id to a product id; both XML elements are required.
 */
package icg.tpv.entities.webservice.central;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CommentMappingData
{
    @Element
    public int externalCommentId = -1;
    
    @Element
    public int productId = -1;
}
