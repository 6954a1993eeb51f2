/* Stand-in for com.mylhyl:acp, which no reachable registry serves: the permissions to ask for. */
package com.mylhyl.acp;

public class AcpOptions {
    private String[] permissions = new String[0];

    public String[] getPermissions() {
        return permissions;
    }

    public static class Builder {
        private final AcpOptions options = new AcpOptions();

        public Builder setPermissions(String... permissions) {
            options.permissions = permissions;
            return this;
        }

        public AcpOptions build() {
            return options;
        }
    }
}
