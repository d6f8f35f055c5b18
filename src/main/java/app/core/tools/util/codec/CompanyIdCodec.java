package app.core.tools.util.codec;

/** The stored-id codec under the name this layer imports. */
public class CompanyIdCodec extends app.core.lib.utils.codec.CompanyIdCodec {
}
