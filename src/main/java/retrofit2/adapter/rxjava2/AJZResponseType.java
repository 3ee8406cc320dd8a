/*
 * Describes the generic type AJZResponse<X> for reflection, so a converter can parse a body as the
 * envelope around the given data type; it reports no owner type.
 */
package retrofit2.adapter.rxjava2;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * ALC 响应类型 AJZResponse<Data>
 *
 */
public final class AJZResponseType implements ParameterizedType {
  private final Type[] mActualTypeArguments;

  AJZResponseType(Type... actualTypeArguments) {
    this.mActualTypeArguments = actualTypeArguments;
  }

  @Override
  public Type[] getActualTypeArguments() {
    return mActualTypeArguments;
  }

  @Override
  public Type getRawType() {
    return AJZResponse.class;
  }

  @Override
  public Type getOwnerType() {
    return null;
  }
}
