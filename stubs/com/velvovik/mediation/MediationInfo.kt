// Stand-in for the mediation SDK's network settings, handed to each bidding unit; the adapters read none of it.
package com.velvovik.mediation

class MediationInfo
