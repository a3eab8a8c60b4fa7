/*
 * Immutable value that pairs a client type with Android client info, with equality, hashing and
 * text over both fields. The nested Builder collects the two values through chained setters, and
 * build turns them into an instance.
 */
package app.core;

public final class ClientInfo extends ClientInfoBase {
  public final ClientType clientType;
  public final AndroidClientInfo androidClientInfo;

  public ClientInfo(ClientType clientType, AndroidClientInfo androidClientInfo) {
    this.clientType = clientType;
    this.androidClientInfo = androidClientInfo;
  }

  @Override
  public AndroidClientInfo getAndroidClientInfo() {
    return androidClientInfo;
  }

  @Override
  public ClientType getClientType() {
    return clientType;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any ClientInfoBase, not only this class, and compares through the getters, so
    // another implementation with equal fields counts as equal; a null field matches only null.
    if (o instanceof ClientInfoBase) {
      ClientInfoBase that = (ClientInfoBase) o;
      ClientType type = clientType;
      if (type == null ? that.getClientType() == null : type.equals(that.getClientType())) {
        AndroidClientInfo info = androidClientInfo;
        if (info == null ? that.getAndroidClientInfo() == null : info.equals(that.getAndroidClientInfo())) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public int hashCode() {
    ClientType type = clientType;
    // Folds the fields with the multiplier 1000003, and a null field contributes 0: with both
    // fields null the result is (0 ^ 1000003) * 1000003 ^ 0.
    int h = ((type == null ? 0 : type.hashCode()) ^ 1000003) * 1000003;
    AndroidClientInfo info = androidClientInfo;
    return h ^ (info != null ? info.hashCode() : 0);
  }

  @Override
  public String toString() {
    return "ClientInfo{clientType=" + clientType + ", androidClientInfo=" + androidClientInfo + "}";
  }

  public static final class Builder extends ClientInfoBuilder {
    public ClientType clientType;
    public AndroidClientInfo androidClientInfo;

    @Override
    public ClientInfoBase build() {
      return new ClientInfo(clientType, androidClientInfo);
    }

    @Override
    public ClientInfoBuilder setAndroidClientInfo(AndroidClientInfo androidClientInfo) {
      this.androidClientInfo = androidClientInfo;
      return this;
    }

    @Override
    public ClientInfoBuilder setClientType(ClientType clientType) {
      this.clientType = clientType;
      return this;
    }
  }
}
