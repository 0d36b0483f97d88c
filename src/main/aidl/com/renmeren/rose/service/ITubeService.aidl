// The binder of the app's own TubeService. MainWebActivity only binds it, so it declares no calls.
package com.renmeren.rose.service;

interface ITubeService {
}
