// Stand-in for AgentWeb (com.just.agentweb), which no registry here serves. Callers only pass it
// on (AgentWeb.getPermissionInterceptor() into DefaultDownloadImpl); none is ever set, so it has
// no members.
package com.just.agentweb;

public interface PermissionInterceptor {
}
